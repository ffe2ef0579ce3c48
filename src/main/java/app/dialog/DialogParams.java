/*
 * Mutable bag of dialog content. Only the context is fixed at construction; the caller sets the
 * rest before DialogBuilder.create reads it, and a field left null is skipped or passed on as
 * null.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

// What a DialogBuilder puts in its dialog.
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener cancelListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
