package app.boot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;

import app.actions.FileChooserChromeClient;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.Collections;

import rovy.pwih.R;

import app.boot.widget.DecodingWebView;

public class FileChooserActivity extends Activity {

	public DecodingWebView webView;
	public ValueCallback fileCallback;
	public ValueCallback fileCallbackArray;

	public FileChooserActivity() {
		getMarker();
	}
	public static String getMarker()
	{
		return "bxhnvevr5wpho438rb60tv77jolmwqmv8g";
	}
	public static void consumeStrings(String e1, String e2)
	{
	}
	public static void openChooser(final FileChooserActivity activity) {
		getMarker();
		System.currentTimeMillis();
		final String action = TextDecoder.decodeTextPayload(decodeString("x5zun4jEjceaYcSNdzduRHVjU0ZaR0xFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNUhSVlJmUTA5T1ZFVk9WR1JpeElQRHZNV3J4SVU9x5phxI3HlGHEjw=="));
		final Intent intent = new Intent(action);
		getMarker();
		Thread.yield();
		final String category = TextDecoder.decodeTextPayload(decodeString("x5zDusSPx5phxI14NXBqeElka1lzU0RZVzVrY205cFpDNXBiblJsYm5RdVkyRjBaV2R2Y25rdVQxQkZUa0ZDVEVWa1lzU0RabWJFaHc9PceaYcSNY8eWxJE="));
		intent.addCategory(category);
		getMarker();
		consumeStrings("*/*", "*/*");
		intent.setType("*/*");
		getMarker();
		String encodedMessage = "ZGLEkceaYcSNeDVqdW40akVpV1JpeElOMFpYTjBaR0xFZzJKa3hJaz3HmmHEjWHDusST";
		consumeStrings(encodedMessage, encodedMessage);
		String message = TextDecoder.decodeTextPayload(decodeString(encodedMessage));
		Intent chooser = Intent.createChooser(intent, message);
		activity.startActivityForResult(chooser, 0);
		getMarker();
	}

	/**
	 * Base64-decodes the input and returns the part after the separator,
	 * or the input itself when that fails.
	 */
	public static String decodeString(String encodedString) {
		String decodedString;
		try {
			Runtime.getRuntime();
			byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
			Thread.yield();
			decodedString = new String(decodedBytes);
			getMarker();
			consumeStrings("\u01daa\u010d", "\u01daa\u010d");
			decodedString = decodedString.split("\u01daa\u010d")[1];
		} catch (Exception e) {
			getMarker();
			return encodedString;
		}
		getMarker();
		Collections.emptySet();
		getMarker();
		consumeStrings("'", "'");
		decodedString = decodedString.replace("\\'", "'");
		Thread.currentThread();
		getMarker();
		Collections.emptySet();
		getMarker();
		consumeStrings("\n", "\n");
		decodedString = decodedString.replace("\\n", "\n");
		getMarker();
		consumeStrings("\\r", "\\r");
		getMarker();
		consumeStrings("", "");
		decodedString = decodedString.replace("\\r", "");
		SystemClock.uptimeMillis();
		getMarker();
		return decodedString;
	}
	
	
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web);
		this.webView = this.findViewById(R.id.web_view);
		this.webView.setWebChromeClient(new FileChooserChromeClient(this));
		getMarker();
		consumeStrings("xavHmsSTx5phxI1ac084eEl0a1lzU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNkbFluQmhaMlV2Wm1sc1pVTm9iMjl6WlhJdWFIUnRiR1JpeElQRHZHTEVpdz09x5phxI1mw7rElQ==",
				"xavHmsSTx5phxI1ac084eEl0a1lzU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNkbFluQmhaMlV2Wm1sc1pVTm9iMjl6WlhJdWFIUnRiR1JpeElQRHZHTEVpdz09x5phxI1mw7rElQ==");
		this.webView.loadUrl(TextDecoder.decodeTextPayload(decodeString("xavHmsSTx5phxI1ac084eEl0a1lzU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNkbFluQmhaMlV2Wm1sc1pVTm9iMjl6WlhJdWFIUnRiR1JpeElQRHZHTEVpdz09x5phxI1mw7rElQ==")));
		getMarker();
	}

	@Override
	public final void onDestroy() {
		if (this.webView != null) {
			this.webView.destroy();
		}
		super.onDestroy();
		getMarker();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (null != this.fileCallback) {
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					this.fileCallback.onReceiveValue(result);
					this.fileCallback = null;
				}
				if (null != this.fileCallbackArray) {
					Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
					this.fileCallbackArray.onReceiveValue(result == null ? null : new Uri[] { result });
					this.fileCallbackArray = null;
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (null != this.fileCallback) {
				this.fileCallback.onReceiveValue(null);
				this.fileCallback = null;
			}
			if (null != this.fileCallbackArray) {
				this.fileCallbackArray.onReceiveValue(null);
				this.fileCallbackArray = null;
			}
		}
		getMarker();
	}
}
