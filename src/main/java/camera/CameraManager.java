/*
 * Shares one static Camera between instances. Calls must go openDriver, then startPreview, then
 * requestPreviewFrame or requestAutoFocus; the two requests do nothing unless the camera is open
 * and previewing. Frame and focus results go to the Handler passed in, through the two callback
 * objects.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

// The scanner's camera: opens it on the preview surface, runs the preview and hands out frames.
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;
    public boolean previewing;
    public final boolean useOneShotPreviewCallback;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;

    public CameraManager(Context context) {
        // True on every SDK after CUPCAKE, so the one-shot callback is used there.
        useOneShotPreviewCallback = Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE;
        previewCallback = new PreviewCallback(useOneShotPreviewCallback);
        autoFocusCallback = new AutoFocusCallback();
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Opens the first back-facing camera only when none is open yet; a null result,
            // meaning no such camera, becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
        }
        // Runs even when the camera was already open, so it binds to the new surface each time.
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        // The flag stops a second startPreview on a camera that is already previewing.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    // The next frame goes to handler as message.
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.previewHandler = handler;
            previewCallback.previewMessage = message;
            // The one-shot callback delivers a single frame, so the handler must call again for
            // each frame; the repeating callback keeps sending frames.
            if (useOneShotPreviewCallback) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            // The handler must be set before autoFocus, because AutoFocusCallback clears it after
            // its one message.
            autoFocusCallback.autoFocusHandler = handler;
            autoFocusCallback.autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }
}
