package app.boot;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import app.actions.JavascriptBridge;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import rovy.pwih.R;

import app.boot.widget.DecodingWebView;

public class WebViewActivity extends Activity {

	public DecodingWebView webView;

	public WebViewActivity() {
		getMarker();
	}

	public static String getMarker()
	{
		return "d3t_v6p811cb4c";
	}

	public static void consumeStrings(String e1, String e2)
	{
	}
	/**
	 * Base64-decodes the input and returns the part after the separator,
	 * or the input itself when that fails.
	 */
	public static String decodeString(String encodedString) {
		String decodedString;
		try {
			Parcel.obtain();
			byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
			decodedString = new String(decodedBytes);
			getMarker();
			consumeStrings("e\u01d8\u010d", "e\u01d8\u010d");
			decodedString = decodedString.split("e\u01d8\u010d")[1];
		} catch (Exception e) {
			getMarker();
			return encodedString;
		}
		Locale.getDefault();
		getMarker();
		consumeStrings("\\'", "\\'");
		getMarker();
		consumeStrings("'", "'");
		decodedString = decodedString.replace("\\'", "'");
		getMarker();
		Collections.emptyList();
		getMarker();
		decodedString = decodedString.replace("\\n", "\n");
		Runtime.getRuntime();
		getMarker();
		consumeStrings("\\r", "\\r");
		getMarker();
		Calendar.getInstance();
		decodedString = decodedString.replace("\\r", "");
		Locale.getDefault();
		getMarker();
		return decodedString;
	}
    
    @Override
    public final void onConfigurationChanged(final Configuration config)
    {
        try 
        {
            super.onConfigurationChanged(config);
        } 
        catch(Exception e){
            e.printStackTrace();
        }
		getMarker();
    }
    
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web);
		this.webView = this.findViewById(R.id.web_view);
		getMarker();
		consumeStrings("w7xkxI9lx5jEjVpzZWN4SWxrWXNTRFptbHNaVG92THk5aGJtUnliMmxrWDJGemMyVjBMM2RsWW5CaFoyVXZablZzYkhOamNtVmxibFpwWkdWdkxtaDBiV3hrWXNTRHg1ekZxOFNMZceYxI3HlGXEjw==",
				"w7xkxI9lx5jEjVpzZWN4SWxrWXNTRFptbHNaVG92THk5aGJtUnliMmxrWDJGemMyVjBMM2RsWW5CaFoyVXZablZzYkhOamNtVmxibFpwWkdWdkxtaDBiV3hrWXNTRHg1ekZxOFNMZceYxI3HlGXEjw==");
		final String encodedUrl = decodeString("w7xkxI9lx5jEjVpzZWN4SWxrWXNTRFptbHNaVG92THk5aGJtUnliMmxrWDJGemMyVjBMM2RsWW5CaFoyVXZablZzYkhOamNtVmxibFpwWkdWdkxtaDBiV3hrWXNTRHg1ekZxOFNMZceYxI3HlGXEjw==");
		this.webView.loadUrl(TextDecoder.decodeTextPayload(encodedUrl));
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		JavascriptBridge bridge = new JavascriptBridge(this);
		getMarker();
		consumeStrings("x5THlMSRZceYxI14NXJIbk1TTFpHTEVnMEZ1WkhKdmFXUmtZc1NEdzduRHVjU05lx5jEjceYw7rEkQ==",
				"x5THlMSRZceYxI14NXJIbk1TTFpHTEVnMEZ1WkhKdmFXUmtZc1NEdzduRHVjU05lx5jEjceYw7rEkQ==");
		this.webView.addJavascriptInterface(bridge, TextDecoder.decodeTextPayload(this.decodeString("x5THlMSRZceYxI14NXJIbk1TTFpHTEVnMEZ1WkhKdmFXUmtZc1NEdzduRHVjU05lx5jEjceYw7rEkQ==")));
		getMarker();
	}
}
