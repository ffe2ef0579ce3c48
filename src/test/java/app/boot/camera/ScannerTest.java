/*
 * Robolectric tests that drive the QR scanner activity through camera frames, gallery images, its
 * buttons and its pause and resume cycle, plus the browser logo that opens it. open() builds the
 * scanner, gives its base context an audio service under the "" name, runs setup and then fires
 * surfaceCreated on the fake holder so the camera preview starts. Tests then feed a frame through
 * the shadow camera's preview callback, or an image through receiveResult. Decoding finishes off
 * the main thread, so tests poll up to 100 rounds of a 50 ms sleep plus a main looper idle.
 * CameraManager.camera and CameraManager.instance are static and shared across tests, so cleanUp
 * pauses the scanner and unregisters the browser from the default EventBus.
 */
package app.boot.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.AppStart;
import app.boot.BrowserActivity;
import app.boot.camera.activity.CameraActivity;

import camera.CameraManager;

import scan.DecodeThread;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rovy.pwih.R;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Kept so cleanUp can pause the scanner; it stays null in tests that never call open().
     */
    private ActivityController<CameraActivity> scanner;
    /**
     * Set only by tests that launch the browser; cleanUp needs it to unregister it from the
     * EventBus.
     */
    private BrowserActivity browser;

    /**
     * Holds the gallery image files written by the gallery test; JUnit deletes them after each
     * test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @After
    public void cleanUp() {
        // Pausing releases the camera and clears the static CameraManager.camera, as
        // pausingReleasesTheCameraAndResumingOpensItAgain checks.
        if (scanner != null) {
            scanner.pause();
        }
        // The isRegistered check limits unregister to a browser that actually subscribed.
        if (browser != null && EventBus.getDefault().isRegistered(browser)) {
            EventBus.getDefault().unregister(browser);
        }
    }

    /** Opens the scanner (layout ab) and lets its surface come up, as Android does. */
    private CameraActivity open() {
        // buildActivity only creates the controller and runs no lifecycle step, so the service can
        // be set up before onResume.
        scanner = Robolectric.buildActivity(CameraActivity.class);
        CameraActivity activity = scanner.get();
        // onResume asks for a system service by a hidden name, "" here: let it name the audio service
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        // This must come before setup(), because setup() runs onResume, which makes the lookup.
        context.setSystemService("", activity.getSystemService(Context.AUDIO_SERVICE));
        scanner.setup();
        // Robolectric never creates a surface on its own, so the preview SurfaceView's callbacks
        // are fired by hand below.
        SurfaceView surface = activity.findViewById(R.id.dx);
        SurfaceHolder holder = surface.getHolder();
        // A copy of the callback list is iterated, so callbacks that add or remove themselves
        // during surfaceCreated don't disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** A NV21 frame of the preview size whose luminance plane holds a QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is the largest square that fits the frame, drawn in its top-left corner; for a
        // 640x480 preview that is a 480x480 code.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full luminance plane of width*height bytes followed by a half-size interleaved
        // chroma plane; 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // A value of 255 gives a white luminance background around the code.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // The luminance sample for pixel (x, y) sits at y*width+x; each dark module
                    // becomes 0.
                    frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aFrameHoldingAUrlIsLoadedByTheBrowserAndTheScannerCloses() throws Exception {
        // The browser is launched first so the decoded text has a browser to load it.
        browser = AppStart.launch();
        CameraActivity activity = open();
        // This static field holds the camera that the scanner opened in open().
        Camera camera = CameraManager.camera;
        // The frame is built at the preview size so the row stride the decoder assumes matches the
        // data.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String url = "http://127.0.0.1:8080/scanned?x=1";
        // The frame reaches the scanner as if the camera had produced it; the loop below waits for
        // the decode result to come back.
        shadowOf(camera).invokePreviewCallback(qrFrame(url, size.width, size.height));
        // This gives up after 100 rounds of 50 ms, about 5 s; each idle runs whatever the decode
        // posted to the main thread.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        // The browser loads the decoded text unchanged, including its query string.
        assertEquals(url, AppStart.loadedUrl(browser));
    }

    @Test
    public void theCloseButtonFinishesAndTheFlashButtonToggles() {
        CameraActivity activity = open();
        // The first click turns the flash on; the second click at R.id.du turns it back off.
        activity.findViewById(R.id.du).performClick();
        assertTrue(activity.flashOn);
        assertEquals(R.drawable.ay, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());
        // This checks only that the mode is no longer "off", not which mode was chosen.
        assertNotEquals("off", CameraManager.camera.getParameters().getFlashMode());
        activity.findViewById(R.id.du).performClick();
        assertFalse(activity.flashOn);
        assertEquals(R.drawable.b3, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());

        // R.id.e7 is the close button.
        activity.findViewById(R.id.e7).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A device whose camera cannot be opened (Robolectric's own camera always opens). */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        /**
         * This replaces the static Camera.open, so every attempt to open the camera throws, as on
         * a device without one.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException();
        }
    }

    @Test
    public void theLogoAsksForTheCameraPermissionAndOpensTheScanner() {
        browser = AppStart.launch();
        ShadowActivity shadow = shadowOf(browser);
        // The earlier request is kept so assertNotSame can prove the click made a new one.
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        browser.findViewById(R.id.cs).performClick();
        // the permission's name is hidden: "" at run time
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotSame(before, request);
        assertEquals(Arrays.asList(""), Arrays.asList(request.requestedPermissions));
        // The scanner is started by the same click even though the permission request is still
        // unanswered.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withoutACameraTheLogoShowsAMessage() {
        // Both the camera permission and the "" name are granted, so no request is made and only
        // opening the camera fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, "");
        browser = AppStart.launch();
        ShadowActivity shadow = shadowOf(browser);
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        browser.findViewById(R.id.cs).performClick();
        // The same request object means the click asked for nothing; no activity starts and the
        // R.string.ah toast shows instead.
        assertSame(before, shadow.getLastRequestedPermission());
        assertNull(shadow.getNextStartedActivity());
        assertEquals(browser.getString(R.string.ah), ShadowToast.getTextOfLatestToast());
    }

    /** A PNG of a QR code of text, or a plain white PNG when text is null. */
    public static byte[] qrPng(String text) throws Exception {
        // Images are always 200x200 RGB.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // new BitMatrix(200) has every bit clear, so null text gives an all-white image with no
        // code in it.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Each set module is drawn black (0) and every other pixel white (0xFFFFFF).
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Desktop ImageIO encodes the PNG that the app later decodes on its Android side.
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The device's media store: answers the path of the picked image (the code's column name is hidden, "" here). */
    public static class MediaStoreAnswer extends ContentProvider {
        /**
         * This is the file path returned for every query.
         */
        final String path;
        MediaStoreAnswer(String path) { this.path = path; }
        @Override public boolean onCreate() { return true; }
        /**
         * The projection becomes the cursor's columns, so the single value per row fits only a
         * one-column projection; the selection and uri are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryImageWithACodeIsLoadedAndOneWithoutLeavesTheScannerOpen() throws Exception {
        browser = AppStart.launch();
        CameraActivity activity = open();
        String url = "http://127.0.0.1:8080/picked";
        // null comes first: the scanner must stay open after an image without a code, so the url
        // pass can reuse the same activity.
        for (String text : new String[]{null, url}) {
            File picked = storage.newFile();
            Files.write(picked.toPath(), qrPng(text));
            // The provider is registered again on each pass so it answers with that pass's file
            // path.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreAnswer(picked.getPath()));
            // R.id.dt opens the gallery picker with request code 100.
            activity.findViewById(R.id.dt).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(100, pick.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            // The document id "image:7" is arbitrary, because MediaStoreAnswer answers the same
            // path whatever is asked.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                    DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7")));
            // The progress dialog is already showing as soon as the result arrives.
            assertTrue(activity.progressDialog.isShowing());
            // Polling waits for the dialog to close and, when a code is expected, also for the
            // scanner to finish.
            for (int i = 0; i < 100 && (activity.progressDialog.isShowing() || text != null && !activity.isFinishing()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // One more idle runs anything posted just before the loop stopped.
            ShadowLooper.idleMainLooper();
            assertFalse(activity.progressDialog.isShowing());
            // The scanner finishes only for the image that holds a code.
            assertEquals(text != null, activity.isFinishing());
        }
        // Only the second pass has a url, so this is what the browser loaded.
        assertEquals(url, AppStart.loadedUrl(browser));
    }

    @Test
    public void pausingReleasesTheCameraAndResumingOpensItAgain() {
        CameraActivity activity = open();
        Camera camera = CameraManager.camera;
        // The thread is captured before pause so it can still be checked after the camera is
        // released.
        DecodeThread decodeThread = activity.handler.decodeThread;
        assertTrue(CameraManager.instance.previewing);
        // Pausing stops the preview, releases the camera, ends the decode thread and clears both
        // static fields.
        scanner.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(decodeThread.isAlive());
        assertNull(CameraManager.camera);
        assertFalse(CameraManager.instance.previewing);
        // Resume reopens the camera and the preview without surfaceCreated being fired again.
        scanner.resume();
        assertNotNull(CameraManager.camera);
        assertTrue(CameraManager.instance.previewing);
        assertTrue(shadowOf(CameraManager.camera).isPreviewing());
    }
}
