/*
 * Expiry dialog button that opens a new activation dialog for the given id and url.
 */
package app.prompt;

import android.app.Activity;
import android.content.DialogInterface;

import app.config.AppConfig;

// Button of the expired-licence dialog: asks for activation again.
public final class ExpiryClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String id;
    public final String url;

    public ExpiryClickListener(Activity activity, String id, String url) {
        this.activity = activity;
        this.id = id;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The expiry dialog is not dismissed here; the activation dialog opens in addition to it.
        AppConfig.showActivationDialog(activity, id, url);
    }
}
