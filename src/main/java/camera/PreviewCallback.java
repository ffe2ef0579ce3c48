/*
 * Hands one camera preview frame to whichever handler was set, then forgets that handler, so later
 * frames are dropped until a new one is set.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

// Sends the next preview frame (obj = bytes, arg1/arg2 = preview width/height) to previewHandler.
public final class PreviewCallback implements Camera.PreviewCallback {
    public final boolean useOneShotPreviewCallback;
    public Handler previewHandler;
    public int previewMessage;

    public PreviewCallback(boolean useOneShotPreviewCallback) {
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A continuous callback keeps firing, so it is removed here; a one-shot callback is
        // removed by the camera itself.
        if (!useOneShotPreviewCallback) {
            camera.setPreviewCallback(null);
        }
        Handler handler = previewHandler;
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
            previewHandler = null;
        }
    }
}
