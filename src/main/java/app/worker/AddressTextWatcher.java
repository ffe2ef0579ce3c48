/*
 * Text watcher for the address bar whose three callbacks have empty bodies, so edits pass through
 * unchanged; the activity and kind given at construction are kept in fields.
 */
package app.worker;

import android.text.Editable;
import android.text.TextWatcher;

import app.boot.BrowserActivity;

// Address bar text watcher.
public final class AddressTextWatcher implements TextWatcher {
    public final BrowserActivity activity;
    public final int kind;

    public AddressTextWatcher(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
