/*
 * Runnable that, on run, picks a file name for url, builds a DownloadManager request that notifies
 * on progress and completion, and enqueues it. The activity and kind are only stored.
 */
package app.tasks;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import app.boot.BrowserActivity;
import app.browser2.DecoderUtil;

// Hands a download link to Android's DownloadManager (kind 3), saving it in the public Downloads folder
// under the name the server gave (DecoderUtil.settingsMap) or one guessed from the link.
public final class UrlOpenTask implements Runnable {
    public final BrowserActivity activity;
    public final Activity context;
    public final String url;
    public final int kind;

    public UrlOpenTask(BrowserActivity activity, Activity context, String url, int kind) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        String fileName = null;
        // A null map, a missing key or an empty name all fall back to guessing from the link.
        if (DecoderUtil.settingsMap != null) {
            fileName = (String) DecoderUtil.settingsMap.get(url);
        }
        if (fileName == null || fileName.equals("")) {
            // With no Content-Disposition or MIME type, the name comes from the link, so
            // ".../files/app.apk" gives "app.apk".
            fileName = URLUtil.guessFileName(url, null, null);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows while downloading and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service does the download, so it carries on after this task ends; the
        // returned download id is not kept.
        manager.enqueue(request);
    }
}
