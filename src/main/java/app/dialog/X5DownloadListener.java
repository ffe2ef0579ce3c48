package app.dialog;

import com.tencent.smtt.sdk.DownloadListener;

import app.boot.BrowserActivity;
import app.worker.ActionTask;

// Download listener of the X5 web view: hands the link to ActionTask 8 off the main thread.
public final class X5DownloadListener implements DownloadListener {
    public final BrowserActivity browser;

    public X5DownloadListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new Thread(new ActionTask(this, 8, url)).start();
    }
}
