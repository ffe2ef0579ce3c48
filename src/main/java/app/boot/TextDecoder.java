package app.boot;

import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

public class TextDecoder {
	public TextDecoder() {
		getMarker();
	}
	public static void consumeStrings(String e1, String e2)
	{
	}
	public static String getMarker()
	{
		return "q7jy3z7va3h2xhdlbztr68ctix_";
	}
	// Base64-decodes the input and keeps the part after the separator; returns the input when that fails.
	public static String decodeTextSegment(String tv) {
		String decoded;
		try {
			Calendar.getInstance();
			byte[] bytes = Base64.decode(tv, Base64.DEFAULT);
			Executors.defaultThreadFactory();
			decoded = new String(bytes);
			getMarker();
			ViewConfiguration.getPressedStateDuration();
			String[] parts = decoded.split("\u016be\u0103");
			System.nanoTime();
			decoded = parts[1];
		} catch (Exception e) {
			getMarker();
			return tv;
		}
		getMarker();
		Executors.defaultThreadFactory();
		getMarker();
		decoded = decoded.replace("\\'", "'");
		getMarker();
		consumeStrings("\\n", "\\n");
		getMarker();
		consumeStrings("\n", "\n");
		decoded = decoded.replace("\\n", "\n");
		ViewConfiguration.getPressedStateDuration();
		getMarker();
		getMarker();
		consumeStrings("", "");
		decoded = decoded.replace("\\r", "");
		Collections.emptyList();
		getMarker();
		return decoded;
	}
	// Base64-decodes the input and keeps the part after the separator; returns the input when that fails.
	public static String decodeTextPayload(String payload) {
		String decoded;
		try {
			byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
			Resources.getSystem();
			decoded = new String(bytes);
			getMarker();
			consumeStrings("db\u0103", "db\u0103");
			String[] parts = decoded.split("db\u0103");
			Parcel.obtain();
			decoded = parts[1];
		} catch (Exception e) {
			getMarker();
			return payload;
		}
		System.currentTimeMillis();
		getMarker();
		Executors.defaultThreadFactory();
		getMarker();
		decoded = decoded.replace("\\'", "'");
		Executors.defaultThreadFactory();
		getMarker();
		ViewConfiguration.getPressedStateDuration();
		getMarker();
		consumeStrings("\n", "\n");
		decoded = decoded.replace("\\n", "\n");
		Runtime.getRuntime();
		getMarker();
		ViewConfiguration.getLongPressTimeout();
		getMarker();
		decoded = decoded.replace("\\r", "");
		ViewConfiguration.getLongPressTimeout();
		getMarker();
		return decoded;
	}
}
