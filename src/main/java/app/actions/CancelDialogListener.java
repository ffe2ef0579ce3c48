package app.actions;

import android.content.DialogInterface;

import app.boot.BrowserActivity;

// The upload dialog was cancelled: give the page's file chooser its empty answer.
public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public CancelDialogListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileChooser();
    }
}
