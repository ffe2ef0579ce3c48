/*
 * Robolectric tests of the browser's download, upload, image long-press and file chooser paths,
 * mostly run on both engines: the plain WebView (h5TouchWebView) and X5, whose view is an Android
 * WebView under Robolectric. Tests set the static AppConfig switches before AppStart.launch, and
 * restore() puts them and AppBootstrap.enabled back after each test, so one test's settings don't
 * leak into the next. Storage access is simulated by registering the temporary folder as an
 * external dir and setting the all-files-access app-op mode. Results that come from other threads
 * are polled through toasts, dialogs or the loaded url, each round a 50 ms sleep plus a main
 * looper idle, for up to 100 rounds.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.AppStart;
import app.actions.FileChooserChromeClient;
import app.boot.AppBootstrap;
import app.boot.BrowserActivity;
import app.boot.FileChooserActivity;
import app.boot.WebViewActivity;
import app.boot.camera.ScannerTest;
import app.browser2.DecoderUtil;
import app.config.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import rovy.pwih.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadUploadTest {
    @After
    public void restore() {
        // Defaults after every test: X5 on, downloads on, bootstrap off.
        AppConfig.useX5 = true;
        AppConfig.downloadEnabled = true;
        AppBootstrap.enabled = false;
    }

    private static BrowserActivity launch(boolean x5) {
        // The switch must be set before launch, because the engine is built during launch.
        AppConfig.useX5 = x5;
        return AppStart.launch();
    }

    /** The engine's android WebView (X5 runs on it under Robolectric). */
    private static WebView view(BrowserActivity activity) {
        // This returns X5's underlying view when X5 was built, and the H5 view otherwise, so one
        // test body covers both engines.
        return activity.x5TrackingWebView != null
                ? (WebView) activity.x5TrackingWebView.getView() : activity.h5TouchWebView;
    }

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private void setAllFilesAccess(Activity activity, int mode) {
        // The temporary folder becomes an external storage dir.
        ShadowEnvironment.addExternalDir(storage.getRoot().getAbsolutePath());
        // MODE_ALLOWED grants all-files access and MODE_IGNORED denies it, for this app's uid and
        // package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(), mode);
    }

    /** Idles the main looper until a toast shows (work started on other threads). */
    private static String awaitToast() throws InterruptedException {
        // This stops at the first non-null toast, so callers reset ShadowToast before acting;
        // otherwise an older toast would return at once.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // This is null if no toast showed within about 5 s.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles the main looper until the view loads url (work started on other threads); returns what it loaded. */
    private static String awaitLoaded(BrowserActivity activity, String url) throws InterruptedException {
        // Calling equals on url keeps the check working while nothing has been loaded yet (null).
        for (int i = 0; i < 100 && !url.equals(AppStart.loadedUrl(activity)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return AppStart.loadedUrl(activity);
    }

    @Test
    public void bridgeDownWritesTheDecodedFileAndRefusesANameWithAPath() throws Exception {
        // The first pass covers H5 and the second covers X5.
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = launch(x5);
            setAllFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
            // The content names the bridge, so a file left over from the other pass could not
            // match.
            byte[] content = ("saved by " + (x5 ? "X5JsBridge" : "JsBridge")).getBytes("UTF-8");
            // NO_WRAP keeps the base64 text on one line inside the data URL.
            String dataUrl = "data:text/plain;base64," + Base64.encodeToString(content, Base64.NO_WRAP);
            ShadowToast.reset();
            // Each bridge is built over its engine's controller with the activity's progress bar,
            // then asked to save the data URL under a bare name.
            if (x5) {
                new X5JsBridge(new WebViewController(activity, activity.x5TrackingWebView, activity.progressBar, activity))
                        .down(dataUrl, "x5.txt");
            } else {
                new JsBridge(new BrowserView(activity, activity.h5TouchWebView, activity.progressBar, activity))
                        .down(dataUrl, "h5.txt");
            }
            String toast = awaitToast();
            // Formatting the message with "" gives its fixed prefix; the rest of the toast is the
            // saved path, which the next lines cut out and open.
            String prefix = activity.getString(R.string.ar, "");
            assertTrue(toast, toast != null && toast.startsWith(prefix));
            File saved = new File(toast.substring(prefix.length()));
            try {
                assertTrue(saved.getAbsolutePath(), saved.isFile());
                assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
            } finally {
                // The file is deleted in finally so a failed assertion doesn't leave it behind for
                // the next pass or test.
                saved.delete();
            }
            ShadowToast.reset();
            // This runs the download task on the test thread with a name that includes a
            // parent-directory step; the last argument is 1 for X5 and 0 for H5.
            new DownloadTask(activity, "../t56-escape.txt", dataUrl, x5 ? 1 : 0).run();
            ShadowLooper.idleMainLooper();
            // The relative path is resolved against the process working directory.
            assertFalse(new File("../t56-escape.txt").exists());
            // An empty string rather than null means a toast was shown, with empty text.
            assertEquals("", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void webDownloadsWhenOffShowTheDisabledMessageOnBothEngines() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            // The switch is set on every pass, because restore() runs only after the whole test.
            AppConfig.downloadEnabled = false;
            BrowserActivity activity = launch(x5);
            ShadowToast.reset();
            // This simulates the page starting a download, with a content length of 10 bytes.
            shadowOf(view(activity)).getDownloadListener()
                    .onDownloadStart("http://127.0.0.1:1/f.zip", "ua", "", "application/zip", 10);
            assertEquals(activity.getString(R.string.ax), awaitToast());
        }
    }

    @Test
    public void webDownloadsWhenOnShowTheStartingMessageAndLoadTheLinkOnBothEngines() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = launch(x5);
            ShadowToast.reset();
            String url = "http://127.0.0.1:1/f.zip";
            shadowOf(view(activity)).getDownloadListener().onDownloadStart(url, "ua", "", "application/zip", 10);
            // The R.string.bb toast comes before the link is loaded.
            assertEquals(activity.getString(R.string.bb), awaitToast());
            // the link's hidden prefix and separators are "" at run time
            assertEquals(url + url, awaitLoaded(activity, url + url));
        }
    }

    @Test
    public void aFileNameFromTheServerKeepsEveryEqualsSignAfterTheFirst() {
        // The value has the shape of a Content-Disposition header in brackets; its file name
        // contains a second '='.
        DecoderUtil.putSetting("http://127.0.0.1:1/g.zip", "[attachment; filename=\"a=b.txt\"]");
        // The name is stored under the download url, with everything after the first '=' kept.
        assertEquals("a=b.txt", DecoderUtil.settingsMap.get("http://127.0.0.1:1/g.zip"));
    }

    @Test
    public void withoutAllFilesAccessALongPressAsksForItAndItsButtonsOpenTheSettingsOrClose() {
        BrowserActivity activity = launch(false);
        setAllFilesAccess(activity, AppOpsManager.MODE_IGNORED);
        WebView webView = activity.h5TouchWebView;
        // An image hit with an empty base64 payload is enough to reach the access check.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,"));
        // The negative button is tried first, then the positive; each round long-presses again to
        // reopen the dialog.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // A long press returns false when it asks for access, and true when it shows the image
            // menu.
            assertFalse(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.as), shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The negative button opens this app's all-files-access settings page; the positive
            // button only closes the dialog.
            if (button == AlertDialog.BUTTON_NEGATIVE) {
                assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.getAction());
                assertEquals(Uri.parse("package:" + activity.getPackageName()), started.getData());
            } else {
                assertNull(started);
            }
        }
    }

    @Test
    public void pageUploadOffersTheOptionsAndHandsThePageTheChosenUriOrNull() {
        BrowserActivity activity = launch(false);
        List<Uri[]> received = new ArrayList<>();
        // Every value handed to the page, null included, is collected in order.
        ValueCallback<Uri[]> callback = received::add;
        WebView webView = view(activity);

        // The null FileChooserParams means the app's own option dialog comes up.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog options = shadowOf(dialog);
        assertArrayEquals(new CharSequence[]{activity.getString(R.string.ag), activity.getString(R.string.at),
                activity.getString(R.string.ae)}, options.getItems());
        // The camera output uri is prepared as soon as the options show, before any option is
        // chosen.
        assertNotNull(activity.cameraImageUri);
        // Item 1 starts an ACTION_GET_CONTENT picker with request code 10000.
        options.clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent picker = started.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(10000, started.requestCode);
        Uri chosen = Uri.parse("content://files/t56.txt");
        // The page gets exactly the uri that was chosen.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{chosen}, received.get(0));

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // getNextStartedActivity takes the picker started by this second chooser.
        picker = shadowOf(activity).getNextStartedActivity();
        // A canceled pick with no data hands the page null.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // Item 0 starts image capture with request code 11, writing to cameraImageUri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(11, started.requestCode);
        assertEquals(activity.cameraImageUri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Called directly with null data: for the camera request the page gets the prepared uri
        // rather than anything from the intent.
        activity.onActivityResult(11, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{activity.cameraImageUri}, received.get(2));

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // Item 2, and canceling the next dialog, each hand the page null; the idle lets the cancel
        // listener run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        // Five callbacks for five choosers: each chooser is answered exactly once.
        assertEquals(5, received.size());
        assertNull(received.get(3));
        assertNull(received.get(4));
    }

    @Test
    public void fileChooserActivityOpensItsPageAndItsChooserHandsBackTheFile() {
        // setup() runs create, start and resume, which load the page.
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        WebView page = (WebView) activity.webView.getView();
        assertNotNull(shadowOf(page).getLastLoadedUrl());
        List<Object> received = new ArrayList<>();
        com.tencent.smtt.sdk.ValueCallback<Uri[]> callback = received::add;
        // The chooser client is built directly and starts a system chooser rather than showing the
        // option dialog.
        new FileChooserChromeClient(activity).onShowFileChooser(activity.webView, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri chosen = Uri.parse("content://files/t56.png");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[]{chosen}, (Uri[]) received.get(0));

        // WebViewActivity is checked the same way: setup alone loads a page.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webPage = (WebView) web.webView.getView();
        assertNotNull(shadowOf(webPage).getLastLoadedUrl());
    }
    @Test
    public void imageLongPressOffersTheMenuAndSaveWritesTheImageThenShowsWhere() throws Exception {
        BrowserActivity activity = launch(false);
        setAllFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
        WebView webView = activity.h5TouchWebView;
        // The bytes need not form a whole image; saving writes the decoded bytes back as they are.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10};
        String url = "data:image/png;base64," + Base64.encodeToString(image, Base64.NO_WRAP);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // The image menu opens, so the long press returns true.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Four menu items; item 0 saves the image.
        assertArrayEquals(new CharSequence[]{activity.getString(R.string.b4), activity.getString(R.string.b8),
                activity.getString(R.string.b7), activity.getString(R.string.ai)}, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(0);
        // The save finishes on another thread; polling waits until a new dialog replaces the menu.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == menu; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                URLUtil.guessFileName(url, null, "image/*"));
        assertEquals(activity.getString(R.string.ap, file),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));

        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button opens the saved file with ACTION_VIEW and closes the dialog.
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());
        assertFalse(saved.isShowing());

        // The dialog is shown again to test the positive button, which only closes it.
        saved.show();
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(saved.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void x5ImageMenuSharesTheImageLinkAndLoadsTheTextOfItsCode() throws Exception {
        BrowserActivity activity = launch(true);
        setAllFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
        WebView webView = view(activity);
        String text = "http://127.0.0.1/from-image";
        String url = "data:image/png;base64," + Base64.encodeToString(ScannerTest.qrPng(text), Base64.NO_WRAP);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        // Item 1 shares: a chooser wrapping a share intent whose text is the image url itself.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

        // The menu has closed, so the image is long-pressed again.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        // Item 2 decodes the QR code in the image and loads its text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(text, awaitLoaded(activity, text));
    }

    @Test
    public void x5UploadHandsThePageTheChosenUriOrEveryClipDataUri() {
        BrowserActivity activity = launch(true);
        List<Object> received = new ArrayList<>();
        com.tencent.smtt.sdk.ValueCallback<Uri[]> callback = received::add;
        Uri one = Uri.parse("content://files/a.png");
        Uri two = Uri.parse("content://files/b.png");
        Intent clips = new Intent();
        // The clip holds two items and the intent has no data, so the uris can come only from the
        // clip items.
        clips.setClipData(new ClipData("files", new String[]{"image/png"}, new ClipData.Item(one)));
        clips.getClipData().addItem(new ClipData.Item(two));
        // The first pass returns a single data uri, the second returns the two-item clip.
        for (Intent result : new Intent[]{new Intent().setData(one), clips}) {
            // Reset so getLatestAlertDialog returns the dialog opened on this pass.
            ShadowAlertDialog.reset();
            activity.x5TrackingWebView.getWebChromeClient().onShowFileChooser(activity.x5TrackingWebView, callback, null);
            // This identity check shows the chooser stores the page's callback itself.
            assertTrue(activity.uploadCallbackArray == callback);
            assertArrayEquals(new CharSequence[]{activity.getString(R.string.ag), activity.getString(R.string.at),
                    activity.getString(R.string.ae)}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
            // The result is delivered with request code 10000 without clicking any item.
            activity.onActivityResult(10000, Activity.RESULT_OK, result);
        }
        assertArrayEquals(new Uri[]{one}, (Uri[]) received.get(0));
        assertArrayEquals(new Uri[]{one, two}, (Uri[]) received.get(1));
        // The stored callback is cleared after delivery, so each chooser is answered only once.
        assertNull(activity.uploadCallbackArray);
    }
}
