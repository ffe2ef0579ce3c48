/*
 * Copies each animated value into the owner's progress field and its progress bar, for a
 * BrowserView (kind 0) or a WebViewController (any other kind).
 */
package app.browser;

import android.animation.ValueAnimator;

// Moves the page's progress bar with the animation: kind 0 BrowserView, 1 WebViewController.
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ProgressUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type throws ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            BrowserView view = (BrowserView) target;
            // The field and the bar are set together so code reading the field sees what the bar
            // shows.
            view.progress = value;
            view.progressBar.setProgress(value);
        } else {
            WebViewController controller = (WebViewController) target;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        }
    }
}
