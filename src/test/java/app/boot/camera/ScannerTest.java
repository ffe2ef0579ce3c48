package app.boot.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.AppStart;
import app.boot.BrowserActivity;
import app.boot.camera.activity.CameraActivity;

import camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import rovy.pwih.R;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private ActivityController<CameraActivity> scanner;
    private BrowserActivity browser;

    @After
    public void cleanUp() {
        if (scanner != null) {
            scanner.pause();
        }
        if (browser != null && EventBus.getDefault().isRegistered(browser)) {
            EventBus.getDefault().unregister(browser);
        }
    }

    /** Opens the scanner (layout ab) and lets its surface come up, as Android does. */
    private CameraActivity open() {
        scanner = Robolectric.buildActivity(CameraActivity.class);
        CameraActivity activity = scanner.get();
        // onResume asks for a system service by a hidden name, "" here: let it name the audio service
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.setSystemService("", activity.getSystemService(Context.AUDIO_SERVICE));
        scanner.setup();
        SurfaceView surface = activity.findViewById(R.id.dx);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** A NV21 frame of the preview size whose luminance plane holds a QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aFrameHoldingAUrlIsLoadedByTheBrowserAndTheScannerCloses() throws Exception {
        browser = AppStart.launch();
        CameraActivity activity = open();
        Camera camera = CameraManager.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String url = "http://127.0.0.1:8080/scanned?x=1";
        shadowOf(camera).invokePreviewCallback(qrFrame(url, size.width, size.height));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(url, AppStart.loadedUrl(browser));
    }

    @Test
    public void theCloseButtonFinishesAndTheFlashButtonToggles() {
        CameraActivity activity = open();
        activity.findViewById(R.id.du).performClick();
        assertTrue(activity.flashOn);
        assertEquals(R.drawable.ay, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());
        assertNotEquals("off", CameraManager.camera.getParameters().getFlashMode());
        activity.findViewById(R.id.du).performClick();
        assertFalse(activity.flashOn);
        assertEquals(R.drawable.b3, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());

        activity.findViewById(R.id.e7).performClick();
        assertTrue(activity.isFinishing());
    }
}
