package scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;

import app.boot.camera.activity.CameraActivity;
import app.browser2.EventMessage;
import camera.CameraManager;

import rovy.pwih.R;

// Runs the scan: starts the decode thread and the preview, feeds frames to the decoder
// and sends a decoded text back to the browser (EventMessage 33221). state: 1 preview, 2 success, 3 done.
public final class CaptureHandler extends Handler {
    // Message of a finished focus pass.
    public static final int AUTO_FOCUS = 2;

    public final CameraActivity activity;
    public final DecodeThread decodeThread;
    public int state;

    public CaptureHandler(CameraActivity activity, Collection<BarcodeFormat> formats, String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, formats, charset);
        decodeThread.start();
        state = 1;
        CameraManager.instance.startPreview();
        requestFrame();
        CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
    }

    // Asks the camera for the next frame, to be decoded on the decode thread.
    public void requestFrame() {
        try {
            decodeThread.handlerInitLatch.await();
        } catch (InterruptedException e) {
        }
        CameraManager.instance.requestPreviewFrame(decodeThread.handler, DecodeThread.DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == AUTO_FOCUS) {
            if (state == 1) {
                CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
            }
        } else if (message.what == R.id.d6) {
            state = 2;
            Result result = (Result) message.obj;
            EventBus.getDefault().post(new EventMessage(33221, result.getText()));
            activity.finish();
        } else if (message.what == R.id.d5) {
            state = 1;
            requestFrame();
        }
    }
}
