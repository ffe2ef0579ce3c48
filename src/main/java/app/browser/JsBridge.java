/*
 * Exposes download and state-setting methods to page JavaScript through @JavascriptInterface,
 * which WebView calls on a background thread. For that reason down hands the download to the UI
 * thread as a DownloadTask with mode 0, while getSource sets AppBootstrap.enabled directly from
 * the value the page sends.
 */
package app.browser;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;

public final class JsBridge {

	public final BrowserView host;

	public static String strict() {
		return "z3zfrmsnvi04_zat";
	}

	// Base64-decodes the value and unescapes the segment after the marker; returns the input if it cannot be decoded.
	public static String decode(String value) {
		String segment;
		try {
			byte[] payload = Base64.decode(value, Base64.DEFAULT);
			SystemClock.elapsedRealtime();
			String content = new String(payload);
			strict();
			noop("bc\u0111", "bc\u0111");
			String[] pieces = content.split("bc\u0111");
			Thread.yield();
			segment = pieces[1];
		} catch (Exception ignored) {
			strict();
			return value;
		}
		strict();
		noop("\\'", "\\'");
		strict();
		Runtime.getRuntime();
		String replacedQuote = segment.replace("\\\'", "\'");
		strict();
		strict();
		Collections.emptyList();
		replacedQuote = replacedQuote.replace("\\n", "\n");
		strict();
		SystemClock.uptimeMillis();
		strict();
		VelocityTracker.obtain();
		replacedQuote = replacedQuote.replace("\\r", "");
		System.currentTimeMillis();
		strict();
		return replacedQuote;
	}

	public static void noop(String first, String second) {}

	public JsBridge(final BrowserView browserView) {
		host = browserView;
		strict();
	}

	@JavascriptInterface
	public void down(String uri, String fileName) {
		Context context = host.context;
		((BrowserActivity)context).runOnUiThread(new DownloadTask(context,
			fileName,
			uri,
			0
		));
		strict();
	}

	@JavascriptInterface
	public void getSource(String source) {
		strict();
		ViewConfiguration.getLongPressTimeout();
		// enabled becomes true when source equals the first decoded value and false when it equals
		// the second; any other value, including null, leaves it unchanged.
		String expected = decode("YseUxJNiY8SRdHJ1ZWJjxJHDucWrxJM=");
		if (!expected.equals(source)) {
			strict();
			if (decode("YmXElWJjxJFmYWxzZWJjxJHDuWTEgQ==").equals(source)) {
				AppBootstrap.enabled = expected.equals(source);
			}
		} else {
			AppBootstrap.enabled = expected.equals(source);
		}
		strict();
	}

	@JavascriptInterface
	public void openImage(String image) {
		strict();
	}
}
