package app.ui;

import android.webkit.DownloadListener;

import app.boot.BrowserActivity;
import app.worker.ActionTask;

// Download listener of the system web view: hands the link to ActionTask 9 off the main thread.
public final class WebDownloadListener implements DownloadListener {
    public final BrowserActivity browser;

    public WebDownloadListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new Thread(new ActionTask(this, 9, url)).start();
    }
}
