/*
 * A click writes the message into the title, turns the left button off and the right one on, and
 * stores the message as the session state.
 */
package app.worker;

import android.view.View;

import app.boot.BrowserActivity;
import app.session.AppSession;

// The overlay's left button: shows the message in the title, left off / right on.
public final class OverlayButtonListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final String message;
    public final int kind;

    public OverlayButtonListener(BrowserActivity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.titleView.setText(message);
        // With the left button disabled, repeat clicks do nothing until other code enables it
        // again.
        activity.leftBtn.setEnabled(false);
        activity.rightBtn.setEnabled(true);
        // AppSession.reset later clears this back to null.
        AppSession.state = message;
    }
}
