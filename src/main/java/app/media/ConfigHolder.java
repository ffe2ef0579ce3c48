package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

// Media helpers: a read-only config value and the media scan of a saved file.
public final class ConfigHolder {
    public static int value;

    // Lets the gallery and other apps see a newly saved file.
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
