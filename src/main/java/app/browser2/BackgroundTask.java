/*
 * Fetches a URL and shows its trimmed text in two passes of the same Runnable. The first pass,
 * with text still null, downloads on the calling thread and posts itself to the main handler once
 * it has a non-empty answer. The second pass finds text set and shows it in the overlay when flag
 * is true, else as a message.
 */
package app.browser2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;

// Fetches the background task's URL and shows a non-empty answer: in the overlay when flag, else as a message.
public final class BackgroundTask implements Runnable {
    public final BrowserActivity activity;
    public final String url;
    public final boolean flag;
    /**
     * Null until a fetch succeeds; it carries the answer from the first pass to the second.
     */
    public String text;

    public BackgroundTask(BrowserActivity activity, String url, boolean flag) {
        this.activity = activity;
        this.url = url;
        this.flag = flag;
    }

    @Override
    public void run() {
        // A set text marks the second pass, so the download is not repeated.
        if (text != null) {
            if (flag) {
                DecoderUtil.showOverlay(activity, text);
            } else {
                DecoderUtil.showMessage(activity, text);
            }
            return;
        }
        String answer;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                // Decoded as UTF-8 and trimmed, so a whitespace-only answer counts as empty and
                // shows nothing.
                answer = out.toString("UTF-8").trim();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, ends
            // the task without showing anything.
            return;
        }
        if (answer.isEmpty()) {
            return;
        }
        // Runs again on the main thread, now with the text to show.
        text = answer;
        // Posting this instance reruns run on the main thread, where the view calls are made.
        AppBootstrap.mainHandler.post(this);
    }
}
