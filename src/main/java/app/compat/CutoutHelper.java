package app.compat;

import android.view.WindowManager;

// Lets a full-screen window draw into the display cutout.
public final class CutoutHelper {
    public static void applyCutoutMode(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
