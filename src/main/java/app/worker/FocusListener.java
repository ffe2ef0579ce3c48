/*
 * Selects all of the address bar's text when the watched view gains focus, so typing replaces the
 * old address.
 */
package app.worker;

import android.view.View;

import app.boot.BrowserActivity;

// Address bar focus: selects its text when it gains focus.
public final class FocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity activity;
    public final int kind;

    public FocusListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Acts on activity.addressBar, not on v, so it is meant for the address bar; losing
            // focus changes nothing.
            activity.addressBar.selectAll();
        }
    }
}
