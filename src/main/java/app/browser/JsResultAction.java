/*
 * Answers a system-view JavaScript alert or confirm dialog from its button, confirming or
 * cancelling the pending JsResult.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

// The system view's alert (0 cancel, 1 confirm) and confirm (2 cancel, 3 confirm) buttons.
public final class JsResultAction implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultAction(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only kinds 1 and 3 confirm; every other kind, including unknown ones, cancels.
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
