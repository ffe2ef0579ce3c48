/*
 * Loads the address bar's text into the page when Enter is released in it.
 */
package app.actions;

import android.view.KeyEvent;
import android.view.View;

import app.boot.BrowserActivity;

// Enter in the address bar loads its text.
public final class EnterKeyListener implements View.OnKeyListener {
    public final BrowserActivity activity;

    public EnterKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The down event returns false and passes on; only the up event loads the text and is
        // consumed, so one key press loads once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.loadUrl(activity.addressBar.getText().toString());
            return true;
        }
        return false;
    }
}
