/*
 * One-shot: after a focus pass it sends one message with the success flag as obj 1.5 s later, then
 * clears the handler, so later passes are ignored until a handler is set again.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

// Tells autoFocusHandler, a little later, that a focus pass ended.
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler autoFocusHandler;
    public int autoFocusMessage;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler handler = autoFocusHandler;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), 1500L);
            autoFocusHandler = null;
        }
    }
}
