package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rovy.pwih.R;

import app.boot.BrowserActivity;
import app.boot.web.TrackingWebView;
import app.config.AppConfig;

public final class TencentWebLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public TencentWebLongClickListener(BrowserActivity activity, TrackingWebView webView) {
        this.activity = activity;
        this.webView = webView;
        markerString();
    }

    @Override
    public final boolean onLongClick(View view) {

        if (!((BrowserActivity) activity).checkPermission())
            return false;

        WebView.HitTestResult lastHitTestResult;

        lastHitTestResult = webView.getHitTestResult();

        int hitType;

        hitType = lastHitTestResult.getType();

        if (hitType == WebView.HitTestResult.IMAGE_TYPE | hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            if (!AppConfig.imageMenuEnabled) {
                return true;
            } else {
                AppConfig.onImageMenu(activity);
            }

        } else return false;

        String[] options = {
                this.activity.getString(R.string.b4),
                this.activity.getString(R.string.b8),
                this.activity.getString(R.string.b7),
                this.activity.getString(R.string.ai)
        };

        AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setSingleChoiceItems(options, 0, new MenuChoiceListener(this, lastHitTestResult))
                .create();

        dialog.setCancelable(true);
        dialog.setTitle(this.activity.getString(R.string.b6));
        dialog.show();

        return true;
    }

    // Helper function to decode text
    public static String decodeValue(String value) {
        String part;
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            TimeUnit.values();
            String decoded = new String(bytes);
            markerString();
            noOp("c\u01dc\u0105", "c\u01dc\u0105");
            String[] parts = decoded.split("c\u01dc\u0105");
            Thread.yield();
            part = parts[1];
        } catch (Exception e) {
            markerString();
            return value;
        }

        Calendar.getInstance();
        markerString();
        noOp("\\'", "\\'");
        markerString();
        ViewConfiguration.getLongPressTimeout();
        String replacedText = part.replace("\\'", "'");
        System.currentTimeMillis();
        markerString();
        Locale.getDefault();
        markerString();
        noOp("\n", "\n");
        String replacedText2 = replacedText.replace("\\n", "\n");
        Thread.currentThread();
        markerString();
        SystemClock.uptimeMillis();
        markerString();
        noOp("", "");
        String result = replacedText2.replace("\\r", "");
        markerString();
        return result;
    }

    public static String markerString() {
        return "e5e0nnqngmolq5v0yhq1g7o";
    }

    public static void noOp(String a, String b) {
    }

}
