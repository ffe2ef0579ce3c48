/*
 * Ends a progress-bar animation for one of two owners, chosen by kind. When the bar has reached
 * 100 it is hidden and the owner's progress field is reset to 0; otherwise both stay as they are.
 */
package app.browser;

import android.animation.Animator;
import android.view.View;
import android.widget.ProgressBar;

// Hides the page's progress bar once its animation reaches 100: kind 0 BrowserView, 1 WebViewController.
public final class ProgressAnimatorListener implements Animator.AnimatorListener {
    public final int kind;
    public final Object target;

    public ProgressAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Kind 0 reads a BrowserView; any other kind reads a WebViewController.
        ProgressBar bar = kind == 0 ? ((BrowserView) target).progressBar : ((WebViewController) target).progressBar;
        // An animation that stops below 100 leaves the bar shown so a later run can continue from
        // there; onAnimationEnd also follows a cancel, so this check runs then too.
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
            if (kind == 0) {
                ((BrowserView) target).progress = 0;
            } else {
                ((WebViewController) target).progress = 0;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
