/*
 * Launches BrowserActivity under Robolectric as the README's start command, then prints the
 * engine, the loaded URL and whether six views are shown. The other tests reuse loadedUrl and
 * launch.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.boot.BrowserActivity;
import app.config.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rovy.pwih.R;

/** The README's start command: launches BrowserActivity as Android would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The URL the activity's web view last loaded, on either engine. */
    public static String loadedUrl(BrowserActivity activity) {
        // On X5 the page is the system WebView returned by getView(); otherwise the system view is
        // used directly.
        android.webkit.WebView view = activity.x5TrackingWebView != null
                ? (android.webkit.WebView) activity.x5TrackingWebView.getView()
                : activity.h5TouchWebView;
        return shadowOf(view).getLastLoadedUrl();
    }

    public static BrowserActivity launch() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs the main-looper tasks due within the next four simulated seconds before returning.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void start() {
        // Any value but "system", or no property at all, selects X5.
        AppConfig.useX5 = !"system".equals(System.getProperty("engine"));
        BrowserActivity activity = launch();
        System.out.println("engine: " + (AppConfig.useX5 ? "X5 (TrackingWebView)" : "system (TouchWebView)"));
        System.out.println("loaded: " + loadedUrl(activity));
        int[] ids = {R.id.e2, R.id.d8, R.id.dn, R.id.cu, R.id.d9, R.id.d7};
        String[] names = {"top bar", "page", "progress bar", "bottom bar", "splash", "overlay"};
        for (int i = 0; i < ids.length; i++) {
            // ids and names pair up by index; isShown() is false when the view or any of its
            // ancestors is hidden.
            View part = activity.findViewById(ids[i]);
            System.out.println(names[i] + ": " + (part != null && part.isShown() ? "visible" : "hidden"));
        }
    }
}
