/*
 * Exercises the browser activity's user-facing jobs once with the X5 engine and once with the
 * system WebView: toolbar navigation, exit warnings, link routing, JavaScript dialogs, fullscreen
 * video, launching intents, permission prompts and page progress. Most tests build the activity
 * through launch(), which first sets AppConfig.useX5 from the parameter. The engine's clients are
 * reached by casting what the view reports. The @After method puts back every static the tests
 * change.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.AppStart;
import app.actions.WebViewDispatcher;
import app.actions.WebViewHandler;
import app.browser.BrowserChromeClient;
import app.browser.ChromeClient;
import app.browser2.EventMessage;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rovy.pwih.R;

/** The browser's jobs, each run on the X5 and on the system engine. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * Two rows, so every test runs twice, with x5 true and then false; the name puts the value in
     * the report.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "x5={0}")
    public static Collection<Object[]> engines() {
        return Arrays.asList(new Object[][] {{true}, {false}});
    }

    private final boolean x5;

    public BrowserJobsTest(boolean x5) {
        this.x5 = x5;
    }

    @After
    public void restore() {
        // Defaults the tests rely on; exitPressTime goes back to 0, the value the exit tests also
        // set before their first press.
        AppConfig.useX5 = true;
        AppConfig.confirmExit = false;
        AppConfig.showPopup = false;
        AppConfig.allowedUrlParts = "";
        BrowserActivity.exitPressTime = 0;
    }

    private BrowserActivity launch() {
        // Set before launching, since the engine is chosen while the activity is built.
        AppConfig.useX5 = x5;
        return AppStart.launch();
    }

    /** The android.webkit.WebView that does the loading on either engine. */
    private static WebView page(BrowserActivity a) {
        // X5 wraps a system WebView returned by getView(); the shadow of that view holds the
        // history and load records.
        return a.x5TrackingWebView != null ? (WebView) a.x5TrackingWebView.getView() : a.h5TouchWebView;
    }

    private static void click(BrowserActivity a, int id) {
        a.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void toolbarAndAddressBarMoveThroughPages() {
        BrowserActivity a = launch();
        WebView page = page(a);
        // Two history entries leave b current. R.id.cv then moves to a, R.id.cy moves back to b,
        // and R.id.cx counts exactly one reload.
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/b");
        click(a, R.id.cv);
        assertEquals("http://127.0.0.1/a", page.getUrl());
        click(a, R.id.cy);
        assertEquals("http://127.0.0.1/b", page.getUrl());
        click(a, R.id.cx);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        EditText bar = a.findViewById(R.id.dy);
        bar.setText("http://127.0.0.1/typed");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both halves of the Enter press are sent, as a real key press would deliver them.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://127.0.0.1/typed", AppStart.loadedUrl(a));
        click(a, R.id.cz);
        // After R.id.cz the last load is the activity's currentUrl, which must start with the
        // configured home URL.
        assertEquals(a.currentUrl, AppStart.loadedUrl(a));
        assertTrue(a.currentUrl.startsWith(AppConfig.homeUrls));
    }

    @Test
    public void theMoreButtonsFirstPressWarnsBeforeQuitting() {
        BrowserActivity a = launch();
        // Zeroed so this click is taken as a first press: only the R.string.b3 toast, no finish
        // and no reload.
        BrowserActivity.exitPressTime = 0;
        click(a, R.id.d0);
        assertEquals(a.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, shadowOf(page(a)).getReloadInvocations());
    }

    @Test
    public void withAllowedUrlPartsALinkOutsideThemGoesToABrowserApp() {
        // Comma-separated URL parts. The first link has "IN" in capitals yet must stay inside, so
        // matching ignores case. The second link matches neither part.
        AppConfig.allowedUrlParts = "127.0.0.1/in,/also";
        BrowserActivity a = launch();
        // A fake browser app, registered below, gives an outside link an activity to resolve to.
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "org.example.browser";
        browserApp.activityInfo.name = "org.example.browser.Main";
        browserApp.activityInfo.applicationInfo = new ApplicationInfo();
        browserApp.activityInfo.applicationInfo.packageName = "org.example.browser";
        // the browser apps' action and category are hidden, "" at run time
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("", null).addCategory(""), browserApp);
        for (String link : new String[]{"http://127.0.0.1/IN/page", "http://example.org/out"}) {
            boolean handed = x5 ? ((WebViewDispatcher) a.x5TrackingWebView.getWebViewClient()).shouldOverrideUrlLoading(a.x5TrackingWebView, link)
                    : ((WebViewHandler) shadowOf(a.h5TouchWebView).getWebViewClient()).shouldOverrideUrlLoading(a.h5TouchWebView, link);
            Intent started = shadowOf(a).getNextStartedActivity();
            // The client returns true only for the outside link, and only that link starts an
            // activity, which carries the link as data and is aimed at the fake browser app.
            assertEquals(link.contains("out"), handed);
            assertEquals(handed ? link : null, started == null ? null : started.getDataString());
            assertEquals(handed ? "org.example.browser.Main" : null, started == null ? null : started.getComponent().getClassName());
        }
    }

    /** Calls the engine's onJsAlert / onJsConfirm, clicks the dialog's button and returns what the JsResult got. */
    private String jsDialog(BrowserActivity a, boolean confirm, int button) {
        // "none" stays if the dialog answered neither way.
        final String[] got = {"none"};
        ShadowJsResult shadowResult = null;
        if (x5) {
            BrowserChromeClient client = (BrowserChromeClient) a.x5TrackingWebView.getWebChromeClient();
            // X5 has its own JsResult type, so an anonymous one records which answer the dialog
            // gave.
            com.tencent.smtt.export.external.interfaces.JsResult result = new com.tencent.smtt.export.external.interfaces.JsResult() {
                @Override public void cancel() { got[0] = "cancel"; }
                @Override public void confirm() { got[0] = "confirm"; }
            };
            if (confirm) client.onJsConfirm(null, "", "sure?", result);
            else client.onJsAlert(null, "", "hello", result);
        } else {
            ChromeClient client = (ChromeClient) shadowOf(a.h5TouchWebView).getWebChromeClient();
            // Robolectric's ShadowJsResult records cancel(); confirm() reaches the receiver.
            android.webkit.JsResult result = new android.webkit.JsResult(r -> got[0] = "confirm");
            shadowResult = shadowOf(result);
            if (confirm) client.onJsConfirm(a.h5TouchWebView, "", "sure?", result);
            else client.onJsAlert(a.h5TouchWebView, "", "hello", result);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title tells a confirm dialog from an alert: R.string.av for confirm, R.string.au for
        // alert.
        assertEquals(a.getString(confirm ? R.string.av : R.string.au), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // On the system engine cancel() is only seen through the shadow, so it is checked before
        // got[0].
        return shadowResult != null && shadowResult.wasCancelled() ? "cancel" : got[0];
    }

    @Test
    public void jsAlertAndConfirmAnswerThePage() {
        BrowserActivity a = launch();
        assertEquals("confirm", jsDialog(a, false, DialogInterface.BUTTON_POSITIVE));
        // An alert's negative button cancels too, the same as a confirm's.
        assertEquals("cancel", jsDialog(a, false, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("confirm", jsDialog(a, true, DialogInterface.BUTTON_POSITIVE));
        assertEquals("cancel", jsDialog(a, true, DialogInterface.BUTTON_NEGATIVE));
    }

    /** Collects the codes posted on the EventBus. */
    public static class Codes {
        final List<Integer> got = new ArrayList<>();
        @Subscribe public void on(EventMessage m) { got.add(m.code); }
    }

    @Test
    public void fullscreenVideoCoversThePageAndHidingRestoresIt() {
        // showPopup is on, so entering fullscreen must also open popupWindow.
        AppConfig.showPopup = true;
        BrowserActivity a = launch();
        View video = new View(a);
        final boolean[] hidden = {false};
        Codes codes = new Codes();
        EventBus.getDefault().register(codes);
        if (x5) {
            BrowserChromeClient client = (BrowserChromeClient) a.x5TrackingWebView.getWebChromeClient();
            // The X5 and system clients are different types, so each branch casts to its own
            // before making the same call.
            client.onShowCustomView(video, () -> hidden[0] = true);
        } else {
            ChromeClient client = (ChromeClient) shadowOf(a.h5TouchWebView).getWebChromeClient();
            client.onShowCustomView(video, () -> hidden[0] = true);
        }
        ShadowLooper.idleMainLooper();
        // The video is added straight to the window's decor view while the page view and R.id.e2
        // are hidden, and code 332341 is posted on the EventBus.
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.currentView.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.e2).getVisibility());
        EventBus.getDefault().unregister(codes);
        assertTrue(codes.got.contains(332341));
        assertTrue(a.popupWindow.isShowing());
        a.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        // The popup's R.id.e5 requests landscape and R.id.e6 requests portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.popupWindow.getContentView().findViewById(R.id.e6).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        if (x5) ((BrowserChromeClient) a.x5TrackingWebView.getWebChromeClient()).onHideCustomView();
        else ((ChromeClient) shadowOf(a.h5TouchWebView).getWebChromeClient()).onHideCustomView();
        ShadowLooper.idleMainLooper();
        // Hiding detaches the video, calls the callback given to onShowCustomView and shows both
        // views again.
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, a.currentView.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.e2).getVisibility());
    }

    @Test
    public void backOnTheFirstPageAsksBeforeLeaving() {
        BrowserActivity a = launch();
        // Zeroed again inside the test, so the first back press only warns with the R.string.b3
        // toast.
        BrowserActivity.exitPressTime = 0;
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // With confirmExit set, the very next press shows a dialog titled R.string.b6 instead of
        // acting as a second press.
        AppConfig.confirmExit = true;
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // stay; the positive button quits the JVM
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aLinkInTheLaunchingIntentIsLoaded() {
        AppConfig.useX5 = x5;
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/start"));
        // The ACTION_VIEW data of the starting intent must end up as the last URL loaded.
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class, start).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1/start", AppStart.loadedUrl(c.get()));

        // newIntent hands a second intent to the running activity, whose link must then be loaded.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/next")));
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/next", AppStart.loadedUrl(c.get()));
    }

    /** The page's prompts each engine's chrome client answers: geolocation on X5, camera and microphone on the system view. */
    @Test
    public void pagePermissionPromptsAreGranted() {
        if (x5) {
            BrowserActivity a = launch();
            List<String> got = new ArrayList<>();
            ((BrowserChromeClient) a.x5TrackingWebView.getWebChromeClient()).onGeolocationPermissionsShowPrompt(
                    "http://127.0.0.1", (origin, allow, retain) -> got.add(origin + " " + allow + " " + retain));
            // The X5 geolocation prompt is a dialog; its positive button must answer the callback
            // with allow true and retain false.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("http://127.0.0.1 true false", got.get(got.size() - 1));
        } else {
            BrowserActivity a = launch();
            // Both app permissions are granted first; the client must then grant exactly the
            // resources asked for, in the same order.
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            final String[][] granted = {null};
            String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            ((ChromeClient) shadowOf(a.h5TouchWebView).getWebChromeClient()).onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse("http://127.0.0.1"); }
                @Override public String[] getResources() { return wanted; }
                @Override public void grant(String[] r) { granted[0] = r; }
                // deny() records an empty array, so a denial fails the equality below.
                @Override public void deny() { granted[0] = new String[0]; }
            });
            ShadowLooper.idleMainLooper();
            assertTrue(Arrays.equals(wanted, granted[0]));
        }
    }

    /** The activity-level page client and the progress bar, on either engine. */
    @Test
    public void pageClientRoutesFinishesAndShowsProgress() {
        BrowserActivity a = launch();
        WebViewDispatcher x5Client = x5 ? (WebViewDispatcher) a.x5TrackingWebView.getWebViewClient() : null;
        WebViewHandler client = x5 ? null : (WebViewHandler) shadowOf(a.h5TouchWebView).getWebViewClient();
        Runnable finished = () -> {
            if (x5) x5Client.onPageFinished(a.x5TrackingWebView, "http://127.0.0.1/");
            else client.onPageFinished(a.h5TouchWebView, "http://127.0.0.1/");
        };
        // Queued what=0 messages are cleared, so hasMessages below proves onPageFinished posted a
        // new one.
        a.delayHandler.removeMessages(0);
        finished.run();
        assertTrue(a.delayHandler.hasMessages(0));
        // With no page to go back to, the back button is dimmed to alpha 0x78 (120). After two
        // history entries it is fully opaque, 0xFF (255).
        assertEquals(0x78, a.backButton.getImageAlpha());
        shadowOf(page(a)).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(page(a)).pushEntryToHistory("http://127.0.0.1/b");
        finished.run();
        assertEquals(0xFF, a.backButton.getImageAlpha());

        String link = "http://127.0.0.1/link";
        // An ordinary link stays in the page: the client returns false and no activity is started.
        assertFalse(x5 ? x5Client.shouldOverrideUrlLoading(a.x5TrackingWebView, link) : client.shouldOverrideUrlLoading(a.h5TouchWebView, link));
        assertNull(shadowOf(a).getNextStartedActivity());

        ProgressBar bar = a.findViewById(R.id.dn);
        bar.setVisibility(View.VISIBLE);
        if (x5) {
            BrowserChromeClient chrome = (BrowserChromeClient) a.x5TrackingWebView.getWebChromeClient();
            // A stored progress of 95 plus a callback at 100 must, within one simulated second,
            // fill the bar to 100 and hide it.
            chrome.owner.progress = 95;
            chrome.onProgressChanged(a.x5TrackingWebView, 100);
        } else {
            ChromeClient chrome = (ChromeClient) shadowOf(a.h5TouchWebView).getWebChromeClient();
            chrome.host.progress = 95;
            chrome.onProgressChanged(a.h5TouchWebView, 100);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
