/*
 * Grants an X5 page's geolocation request for the stored origin when its dialog button is pressed.
 */
package app.browser;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// Grants the page's geolocation prompt.
public final class GeoPermissionCallback implements DialogInterface.OnClickListener {
    public final BrowserChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionCallback(BrowserChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // allow is true and retain is false, so the grant holds for this request only and is not
        // remembered for the origin.
        callback.invoke(origin, true, false);
    }
}
