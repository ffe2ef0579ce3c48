/*
 * A CountDownTimer whose behaviour on each tick and at the end is chosen by a position code fixed
 * at construction. With position 0 it shows the whole seconds left on the activity's jump button
 * and loads the home page when time runs out. With any other position each tick sets portrait or
 * landscape orientation depending on AppBootstrap.enabled, and finishing does nothing. A static
 * helper turns Base64 text into a string by taking the text after a delimiter and unescaping it.
 */
package app.actions;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;

public final class CountdownTimer extends CountDownTimer {
    /**
     * Picks the branch in onTick and onFinish: 0 drives the countdown label, and every other value
     * drives the orientation branch.
     */
    public final int position;
    /**
     * Activity whose views and navigation the timer acts on; the timer keeps this reference for as
     * long as it lives.
     */
    public final BrowserActivity activity;

    public CountdownTimer(BrowserActivity activity, long millisInFuture, long countDownInterval, int position) {
        // The base class counts millisInFuture down in countDownInterval steps, and no callback
        // fires until the owner calls start().
        super(millisInFuture, countDownInterval);
        String marker;
        this.position = position;
        this.activity = activity;
        marker = marker();
    }


    public static String marker() {
        return "hg3mw5b7g7y0l8p4h0x8_zmz2ckmh3y9ua6yjbm878";
    }

    public static void noop(String text1, String text2) {
    }

    // Decodes Base64 text, takes the part after the delimiter and unescapes quotes and line breaks;
    // returns the input unchanged when decoding or splitting fails.
    public static String decodeBase64Text(String value) {
        String part;
        try {
            Parcel.obtain();
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch turns
            // into returning the original string.
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            String decoded = new String(bytes);
            marker();
            Looper.getMainLooper();
            // Index 1 is the text between the first and second delimiter; with no delimiter the
            // array has one element, the index throws, and the caller gets the input back
            // unchanged.
            part = decoded.split("\u01d6\u00f9\u0101")[1];
        } catch (Exception e) {
            marker();
            return value;
        }
        marker();
        noop("\\'", "\\'");
        marker();
        noop("'", "'");
        // Unescaping runs in a fixed order: \' becomes a quote, then \n becomes a real newline,
        // then every \r is dropped, so "a\'b\n\r" ends as "a'b" plus a newline.
        String unescaped = part.replace("\\'", "'");
        Collections.emptySet();
        marker();
        System.currentTimeMillis();
        marker();
        ViewConfiguration.getLongPressTimeout();
        String withNewlines = unescaped.replace("\\n", "\n");
        System.nanoTime();
        marker();
        noop("\\r", "\\r");
        marker();
        Executors.defaultThreadFactory();
        String result = withNewlines.replace("\\r", "");
        SystemClock.elapsedRealtime();
        marker();
        return result;
    }

    @Override
    public void onFinish() {
        String marker;
        switch (position) {
            case 0:
                activity.loadHomePage();
                marker = marker();
                break;
            default:
                marker = marker();
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String marker;
        switch (position) {
            case 0:
                TextView countdown = activity.jumpButton;
                // Integer division truncates, so 4999 ms left shows "4".
                long seconds = millisUntilFinished / 1000L;
                marker = marker();
                Executors.defaultThreadFactory();
                countdown.setText("" + seconds);
                marker = marker();
                break;
            default:
                // This is set again on every tick, so the orientation stays fixed for the whole
                // countdown.
                activity.setRequestedOrientation(AppBootstrap.enabled ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker = marker();
                break;
        }
    }
}
