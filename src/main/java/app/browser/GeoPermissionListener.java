/*
 * Closes the geolocation dialog without granting anything.
 */
package app.browser;

import android.content.DialogInterface;

// Declines the page's geolocation prompt.
public final class GeoPermissionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BrowserChromeClient client;

    public GeoPermissionListener(int kind, BrowserChromeClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing is the whole response; no permission callback is answered from here.
        dialog.dismiss();
    }
}
