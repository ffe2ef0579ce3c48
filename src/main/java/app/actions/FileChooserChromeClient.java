/*
 * Both file-chooser callbacks of the X5 view store the page's callback on FileChooserActivity,
 * then open the chooser. The activity later answers through whichever field was filled, single-URI
 * or array.
 */
package app.actions;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.boot.FileChooserActivity;

// X5 chrome client of FileChooserActivity: keeps the page's file callback and opens the chooser.
public final class FileChooserChromeClient extends WebChromeClient {
    public final FileChooserActivity activity;

    public FileChooserChromeClient(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // Single-URI callback path of the older chooser call.
        activity.fileCallback = callback;
        FileChooserActivity.openChooser(activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Returning true tells the view that the app will answer the callback itself.
        activity.fileCallbackArray = callback;
        FileChooserActivity.openChooser(activity);
        return true;
    }
}
