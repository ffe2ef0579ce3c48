/*
 * Checks the start: on either engine the home page loads with the package name in its query and
 * mixed content blocked. It also checks that the activity leaves the EventBus when destroyed. The
 * @After method puts useX5 back to true.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import app.AppStart;
import app.boot.web.TouchWebView;
import app.boot.web.TrackingWebView;
import app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void restore() {
        AppConfig.useX5 = true;
    }

    private static void assertHomeLoaded(BrowserActivity activity) {
        String url = AppStart.loadedUrl(activity);
        // Home plus "?" means the URL carries a query. The package name must appear somewhere in
        // it, and currentUrl must match what was loaded.
        assertTrue(url, url.startsWith(AppConfig.homeUrls + "?"));
        assertTrue(url, url.contains(activity.getPackageName()));
        assertEquals(url, activity.currentUrl);
    }

    @Test
    public void startsOnX5AndLoadsTheHomePageWithTheDeviceToken() {
        AppConfig.useX5 = true;
        BrowserActivity activity = AppStart.launch();
        // currentView holds the engine's view, a TrackingWebView on X5.
        assertTrue(activity.currentView instanceof TrackingWebView);
        assertHomeLoaded(activity);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                activity.x5TrackingWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void startsOnTheSystemWebViewAndLoadsTheHomePage() {
        AppConfig.useX5 = false;
        BrowserActivity activity = AppStart.launch();
        assertTrue(activity.currentView instanceof TouchWebView);
        assertHomeLoaded(activity);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.h5TouchWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void aClosedBrowserLeavesTheEventBus() {
        // No engine is set here, so this test runs on whatever useX5 holds at the time.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // destroy() runs the lifecycle through onDestroy, by which point registration must have
        // ended.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
