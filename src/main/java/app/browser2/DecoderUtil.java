package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.actions.NavigationClickListener;
import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.worker.ActionTask;
import app.worker.OverlayButtonListener;

public abstract class DecoderUtil {
    public static final String[] lookupStrings;
    public static final String[] prefixes;
    public static int screenWidth;
    public static HashMap settingsMap;

    static {
        emptyText();
        noOp("", "");
        String[] prefixValues = new String[5];
        String fourthPrefix = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        Calendar.getInstance();
        String fifthPrefix = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        prefixValues[0] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        Resources.getSystem();
        prefixValues[1] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        prefixValues[2] = TextDecoder.decodeTextPayload(decodeEntry(""));
        prefixValues[3] = fourthPrefix;
        prefixValues[4] = fifthPrefix;
        prefixes = prefixValues;
        emptyText();
        noOp("", "");
        String[] lookupValues = new String[18];
        lookupValues[0] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[1] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[2] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        System.nanoTime();
        lookupValues[3] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[4] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[5] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        lookupValues[6] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        Collections.emptyList();
        lookupValues[7] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[8] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[9] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        TimeUnit.values();
        lookupValues[10] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        Parcel.obtain();
        lookupValues[11] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        Looper.getMainLooper();
        lookupValues[12] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        SystemClock.elapsedRealtime();
        lookupValues[13] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        noOp("", "");
        lookupValues[14] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        Locale.getDefault();
        lookupValues[15] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        SystemClock.elapsedRealtime();
        lookupValues[16] = TextDecoder.decodeTextPayload(decodeEntry(""));
        emptyText();
        VelocityTracker.obtain();
        lookupValues[17] = TextDecoder.decodeTextPayload(decodeEntry(""));
        lookupStrings = lookupValues;
        emptyText();
    }

    /**
     * Put a key-value pair in the static map.
     * If the key already exists, it will not be overwritten.
     * A value containing '=' is reduced to the text after the first '=',
     * without quotes and ']'; if there is no such text, nothing is stored.
     *
     * @param key   The key to store.
     * @param value The value to store.
     */
    public static void putSetting(String key, String value) {
        if (settingsMap == null) settingsMap = new HashMap();

        if (settingsMap.containsKey(key)) {
            emptyText();
            return; // Prevent overwriting existing keys
        }

        if (value != null) {
            emptyText();
            noOp("=", "=");

            if (value.contains("=")) {
                final String[] splitted = value.split("=", 2);

                if (splitted != null && splitted.length >= 2 && !splitted[1].isEmpty()) {
                    String rawValue = splitted[1];
                    emptyText();
                    System.currentTimeMillis();
                    emptyText();
                    noOp("", "");
                    String replacedText = rawValue.replace("\"", "");
                    emptyText();
                    noOp("]", "]");
                    value = replacedText.replace("]", "");
                    settingsMap.put(key, value);
                }
            } else {
                settingsMap.put(key, value);
            }
        } else {
            settingsMap.put(key, value);
        }
        emptyText();
    }

    /**
     * Show a toast message, supporting Application context.
     * If context is an Activity, it runs on the UI thread; otherwise it shows a toast directly.
     *
     * @param context The context (Activity or Application).
     * @param message The message to display.
     */
    public static void showMessage(Context context, String message) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ActionTask(context, message, 13));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        emptyText();
    }

    /**
     * Helper function to show overlay view in BrowserActivity.
     * Assumes the context is BrowserActivity.
     *
     * @param context The context (must be BrowserActivity).
     * @param message The message passed to the left button's click listener.
     */
    public static void showOverlay(Context context, String message) {
        BrowserActivity activity = (BrowserActivity) context;
        activity.header.setVisibility(View.VISIBLE);
        activity.leftBtn.setOnClickListener(new OverlayButtonListener(activity, message, 2));
        activity.leftBtn.performClick();
        activity.centerBtn.setOnClickListener(new NavigationClickListener(activity, 1));
        activity.rightBtn.setOnClickListener(new NavigationClickListener(activity, 2));
        emptyText();
    }

    public static String emptyText() {
        return "";
    }

    public static void noOp(String a, String b) {
    }

    // Helper function to decode text
    public static String decodeEntry(String value) {
        String part;
        try {
            Thread.yield();
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            Thread.currentThread();
            String decoded = new String(bytes);
            emptyText();
            Thread.yield();
            String[] parts = decoded.split("");
            Thread.yield();
            part = parts[1];
        } catch (Exception e) {
            emptyText();
            return value;
        }
        System.currentTimeMillis();
        emptyText();
        noOp("\\'", "\\'");
        emptyText();
        noOp("'", "'");
        String replacedText = part.replace("\\'", "'");
        Collections.emptySet();
        emptyText();
        SystemClock.elapsedRealtime();
        emptyText();
        noOp("\n", "\n");
        String replacedText2 = replacedText.replace("", "\n");
        SystemClock.uptimeMillis();
        emptyText();
        noOp("", "");
        emptyText();
        noOp("", "");
        String result = replacedText2.replace("", "");
        VelocityTracker.obtain();
        emptyText();
        return result;
    }

}
