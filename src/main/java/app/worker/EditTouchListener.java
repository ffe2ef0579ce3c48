package app.worker;

import android.view.MotionEvent;
import android.view.View;

import app.boot.BrowserActivity;

// Touch listener of the activity's text field: a field without focus takes it on down/up.
public final class EditTouchListener implements View.OnTouchListener {
    public final int kind;
    public final BrowserActivity activity;

    public EditTouchListener(int kind, BrowserActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return TouchHandler.takeFocus(v, event);
    }
}
