/*
 * Covers what the browser shows before and around the first page load: the splash countdown, the
 * consent screen with its policy viewer, the notice dialog, window and bar settings read at start,
 * and a background task that fetches a message over HTTP. Each test sets AppConfig statics first,
 * then builds the activity through start() or AppStart.launch(). The @After method resets every
 * one of them, clears PreferenceCache and stops any server still running.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import app.AppStart;
import app.browser2.PreferenceCache;
import app.config.AppConfig;

import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rovy.pwih.R;

/** The start screens: splash, consent, notice, settings at start and the background task. */
@RunWith(RobolectricTestRunner.class)
public class StartupScreensTest {
    private HttpServer server;

    @After
    public void restore() {
        AppConfig.splashEnabled = false;
        AppConfig.splashCheck = false;
        AppConfig.showNotice = false;
        AppConfig.noticeMessage = "";
        AppConfig.noticeLink = "";
        AppConfig.fullscreen = false;
        AppConfig.allowScreenshots = true;
        AppConfig.showTopBar = true;
        AppConfig.showBottomBar = true;
        AppConfig.statusBarColor = "";
        AppConfig.orientation = "";
        AppConfig.umengAppKey = "";
        AppConfig.permissionsEnabled = false;
        AppConfig.permissionFlags = "false,false,false,false";
        AppConfig.backgroundTaskEnabled = false;
        AppConfig.backgroundTaskUrl = "";
        AppConfig.backgroundTaskFlag = false;
        // Cleared so an answer stored in one test is not seen by the next.
        PreferenceCache.values.clear();
        if (server != null) server.stop(0);
    }

    /** Builds the activity and lets only the 10 ms browser set-up run (the splash timer keeps going). */
    private static BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Twenty simulated milliseconds, far short of the splash countdown.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static boolean homeLoaded(BrowserActivity activity) {
        String url = AppStart.loadedUrl(activity);
        // A null URL, with nothing loaded yet, counts as not loaded.
        return url != null && url.startsWith(AppConfig.homeUrls + "?");
    }

    @Test
    public void splashCountsDownAndTheSkipButtonOrTheTimerEndLoadsTheHomePage() {
        AppConfig.splashEnabled = true;
        BrowserActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d9).getVisibility());
        assertEquals(View.VISIBLE, activity.jumpButton.getVisibility());
        assertFalse(homeLoaded(activity));
        // After 1.1 s the countdown shows 1 or 2, allowing for where the tick lands; the home page
        // is still not loaded.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        String shown = activity.jumpButton.getText().toString();
        assertTrue(shown, shown.equals("1") || shown.equals("2"));
        assertFalse(homeLoaded(activity));
        // Three more seconds run the timer out, and the home page loads.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(homeLoaded(activity));

        BrowserActivity skipped = start();
        // The skip button loads the home page at once, with no looper idling.
        skipped.jumpButton.performClick();
        assertTrue(homeLoaded(skipped));
    }

    @Test
    public void consentButtonsAndPolicyViewer() {
        AppConfig.splashEnabled = true;
        AppConfig.splashCheck = true;
        // An answer other than the agreed one (every hidden string is "": nothing stored counts as agreed).
        PreferenceCache.values.put("", "no");
        BrowserActivity activity = start();
        // The consent layout shows and the skip button is hidden while the stored answer differs
        // from the agreed one.
        assertEquals(View.VISIBLE, activity.fallbackLayout.getVisibility());
        assertEquals(View.GONE, activity.jumpButton.getVisibility());

        // R.id.df and R.id.dg open errorLayout with the policy viewer, and R.id.cw closes it.
        activity.findViewById(R.id.df).performClick();
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals("", shadowOf(activity.plainWebView).getLastLoadedUrl());
        activity.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        activity.findViewById(R.id.dg).performClick();
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());

        // R.id.e4 only shows the R.string.ad toast; consent stays up and nothing loads.
        activity.findViewById(R.id.e4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.ad), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.fallbackLayout.getVisibility());
        assertFalse(homeLoaded(activity));

        // R.id.e3 hides the consent layout, stores the answer and loads the home page.
        activity.findViewById(R.id.e3).performClick();
        assertEquals(View.GONE, activity.fallbackLayout.getVisibility());
        assertEquals("", PreferenceCache.values.get(""));
        assertTrue(homeLoaded(activity));
    }

    @Test
    public void noticeDialogShowsTheMessageAndItsLinkButtonLoadsTheLink() {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Maintenance tonight";
        AppConfig.noticeLink = "http://127.0.0.1/notice";
        // The notice is shown during launch with noticeMessage as its text.
        BrowserActivity activity = AppStart.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance tonight", shadowOf(dialog).getMessage().toString());
        // Its positive button loads noticeLink and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/notice", AppStart.loadedUrl(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAtStartWindowBarsPermissionsAndAnalytics() {
        AppConfig.fullscreen = true;
        AppConfig.allowScreenshots = false;
        AppConfig.showTopBar = false;
        AppConfig.showBottomBar = false;
        AppConfig.statusBarColor = "#336699";
        AppConfig.orientation = "landscape";
        AppConfig.umengAppKey = "key";
        AppConfig.permissionsEnabled = true;
        // Only the first of the four flags is on, and it alone leads to two requested permissions.
        AppConfig.permissionFlags = "true,false,false,false";
        BrowserActivity activity = AppStart.launch();
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // A non-empty umengAppKey starts the analytics set-up.
        assertTrue(UMConfigure.initialized);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // fullscreen sets both the no-limits layout and short-edges cutout mode; allowScreenshots
        // false sets FLAG_SECURE.
        assertNotEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertNotEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_SECURE);
        // With both bar flags off, R.id.e2 and R.id.cu are gone.
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cu).getVisibility());
    }

    /** Starts with the background task fetching answer from a local server; returns once it was served. */
    private BrowserActivity startWithTask(String answer, boolean flag) throws Exception {
        CountDownLatch hit = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below for the task URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/task", exchange -> {
            byte[] body = answer.getBytes("UTF-8");
            // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted down only after the answer is written and the exchange closed.
            hit.countDown();
        });
        server.start();
        AppConfig.backgroundTaskEnabled = true;
        AppConfig.backgroundTaskFlag = flag;
        AppConfig.backgroundTaskUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/task";
        BrowserActivity activity = AppStart.launch();
        assertTrue(hit.await(10, TimeUnit.SECONDS));
        // The answer is handled after the request completes. The pause gives that work time to
        // post to the main looper, and the idle then runs it.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        server.stop(0);
        // Nulled so @After does not stop it a second time.
        server = null;
        return activity;
    }

    @Test
    public void backgroundTaskShowsItsAnswerInTheOverlayOrAsAMessage() throws Exception {
        // With the flag on, the answer fills titleView inside the visible header, and centerBtn
        // hides it again.
        BrowserActivity overlay = startWithTask("Server says hi", true);
        assertEquals(View.VISIBLE, overlay.header.getVisibility());
        assertEquals("Server says hi", overlay.titleView.getText().toString());
        overlay.centerBtn.performClick();
        assertEquals(View.GONE, overlay.header.getVisibility());

        // With the flag off, the answer becomes a toast and the header stays hidden.
        BrowserActivity toast = startWithTask("Server says hi as a toast", false);
        assertEquals("Server says hi as a toast", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, toast.header.getVisibility());
    }

    @Test
    public void backgroundTaskWithAnEmptyAnswerShowsNothing() throws Exception {
        // An empty body shows neither the header nor a toast; with no toast at all, the latest
        // toast is null.
        BrowserActivity activity = startWithTask("", true);
        assertEquals(View.GONE, activity.header.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
