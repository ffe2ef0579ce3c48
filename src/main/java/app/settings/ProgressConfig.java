package app.settings;

import android.app.Activity;

// The web views' text zoom (percent) and the bar colouring after the page.
public final class ProgressConfig {
    public static int textZoom = 100;

    // Gives the status and navigation bars the page's top colour.
    public static void applyColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }
}
