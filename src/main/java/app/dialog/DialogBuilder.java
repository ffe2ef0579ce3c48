/*
 * Reads a DialogParams the caller filled in and turns it into an AlertDialog in create. The title,
 * message and cancel listener are always set. The positive button, negative button and item list
 * are added only when their text, listener or items are set.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import rovy.pwih.R;

// Builds an AlertDialog from its params; the secondary button carries the OK text.
public final class DialogBuilder {
    public final DialogParams params;
    private DialogInterface.OnClickListener secondaryListener;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public final void setSecondaryButton(DialogInterface.OnClickListener listener) {
        secondaryListener = listener;
    }

    public final AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context);
        builder.setTitle(params.title);
        builder.setMessage(params.message);
        // Without positiveText there is no positive button, even if positiveListener is set.
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (secondaryListener != null) {
            // The label comes from string resource ak, not from params, and the button is added
            // only after setSecondaryButton gave a listener.
            builder.setNegativeButton(params.context.getText(R.string.ak), secondaryListener);
        }
        if (params.items != null) {
            builder.setItems(params.items, params.itemsListener);
        }
        builder.setOnCancelListener(params.cancelListener);
        return builder.create();
    }
}
