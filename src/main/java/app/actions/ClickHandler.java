package app.actions;

import android.view.View;

import app.boot.BrowserActivity;

// Splash image (kind 0) / skip button (kind 1): once agreed, go to the home page.
public final class ClickHandler implements View.OnClickListener {
    public final BrowserActivity activity;
    public final boolean agreed;
    public final int kind;

    public ClickHandler(BrowserActivity activity, boolean agreed, int kind) {
        this.activity = activity;
        this.agreed = agreed;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (agreed) {
            activity.loadHomePage();
        }
    }
}
