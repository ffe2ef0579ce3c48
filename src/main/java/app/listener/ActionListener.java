/*
 * kind 0 opens task.first in whatever app handles it and then dismisses the dialog; any other kind
 * only dismisses it.
 */
package app.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.worker.ActionTask;

// Buttons of the saved-file dialog (ActionTask 12): 0 opens the file, 1 closes the dialog.
public final class ActionListener implements DialogInterface.OnClickListener {
    public final ActionTask task;
    public final int kind;

    public ActionListener(ActionTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile((File) task.first), "*/*");
            // Needed because the Context may not be an activity, and starting an activity from a
            // non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) task.second).startActivity(intent);
        }
        dialog.dismiss();
    }
}
