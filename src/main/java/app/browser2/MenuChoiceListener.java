/*
 * Handles the X5 image long-press menu and holds the image helpers shared with the system-view
 * menu and the scanner. choose shares the link at once, or queues saving and scanning on
 * TaskExecutor. That background work calls saveImage, then decodeImage for a scan.
 */
package app.browser2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.URLUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.config.AppConfig;

// The X5 view's image menu: 0 save the image, 1 share its link, 2 scan the code in it, else close.
public final class MenuChoiceListener implements DialogInterface.OnClickListener {
    public final TencentWebLongClickListener owner;
    public final WebView.HitTestResult hitTestResult;

    public MenuChoiceListener(TencentWebLongClickListener owner, WebView.HitTestResult hitTestResult) {
        this.owner = owner;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choose(owner.activity, which, hitTestResult.getExtra());
        dialog.dismiss();
    }

    /**
     * Index 1 shares the URL through a chooser with no title; 0 and 2 run on TaskExecutor because
     * saving downloads the image; any other index does nothing, and the caller still closes the
     * dialog.
     */
    public static void choose(Activity activity, int which, String url) {
        if (which == 1) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(send, null));
        } else if (which == 0 || which == 2) {
            TaskExecutor.getInstance().post(new ImageMenuTask(activity, which, url));
        }
    }

    // The text of the code in the image file at path, or null when it holds none.
    public static String decodeImage(String path) {
        // decodeFile returns null for a missing file or one that is not an image, which gives null
        // here.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel; a 1000×1000 image needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        // A stride equal to width packs the rows without gaps, as RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // The reader tries every format it supports; when none is found it throws, and the
            // catch turns that into null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    // Writes the image at url (a data: URL or a web address) into the pictures folder.
    public static File saveImage(Activity activity, String url) {
        // The app's own external pictures folder.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The name comes from the URL, so saving a URL with the same name again overwrites the
        // earlier file.
        File file = new File(dir, URLUtil.guessFileName(url, null, "image/*"));
        try {
            // Data URLs are written by AppConfig.saveDataUrl, and the file is returned without a
            // network read.
            if (url.startsWith("data:")) {
                AppConfig.saveDataUrl(url, file.getPath());
                return file;
            }
            // Both streams close when the copy ends or fails.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            // Any failure gives null, which ImageMenuTask takes as a signal to stop.
            return null;
        }
    }
}
