package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppStart;
import app.boot.web.TouchWebView;
import app.boot.web.TrackingWebView;
import app.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void restore() {
        AppConfig.useX5 = true;
    }

    private static void assertHomeLoaded(BrowserActivity activity) {
        String url = AppStart.loadedUrl(activity);
        assertTrue(url, url.startsWith(AppConfig.homeUrls + "?"));
        assertTrue(url, url.contains(activity.getPackageName()));
        assertEquals(url, activity.currentUrl);
    }

    @Test
    public void startsOnX5AndLoadsTheHomePageWithTheDeviceToken() {
        AppConfig.useX5 = true;
        BrowserActivity activity = AppStart.launch();
        assertTrue(activity.currentView instanceof TrackingWebView);
        assertHomeLoaded(activity);
    }

    @Test
    public void startsOnTheSystemWebViewAndLoadsTheHomePage() {
        AppConfig.useX5 = false;
        BrowserActivity activity = AppStart.launch();
        assertTrue(activity.currentView instanceof TouchWebView);
        assertHomeLoaded(activity);
    }
}
