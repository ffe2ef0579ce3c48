/*
 * Dismisses the dialog whichever button was clicked; the cancelable flag is kept on the object for
 * callers to read.
 */
package app.browser2;

import android.content.DialogInterface;

public final class NegativeButtonListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public NegativeButtonListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
