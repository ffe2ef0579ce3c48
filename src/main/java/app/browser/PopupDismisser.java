/*
 * A countdown that dismisses its popup when it ends; it does nothing until start is called.
 */
package app.browser;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

// Closes the orientation popup after a few seconds.
public final class PopupDismisser extends CountDownTimer {
    public final PopupWindow popup;

    public PopupDismisser(PopupWindow popup) {
        // Runs 3000 ms with 1000 ms ticks; the ticks are ignored, so only the end matters.
        super(3000L, 1000L);
        this.popup = popup;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        popup.dismiss();
    }
}
