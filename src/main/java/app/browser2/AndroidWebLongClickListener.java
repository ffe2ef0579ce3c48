package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Locale;

import rovy.pwih.R;

import app.boot.BrowserActivity;
import app.boot.web.TouchWebView;
import app.config.AppConfig;

public final class AndroidWebLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public AndroidWebLongClickListener(BrowserActivity activity, TouchWebView webView) {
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
                .setSingleChoiceItems(options, 0, new LinkMenuChoiceListener(this, lastHitTestResult))
                .create();

        dialog.setCancelable(true);
        dialog.setTitle(this.activity.getString(R.string.b6));
        dialog.show();

        return true;
    }

    // Helper function to decode text
    public static String decodeText(String value) {
        String part;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            String decoded = new String(bytes);
            markerString();
            Locale.getDefault();
            String[] parts = decoded.split("c\u00f9\u0107");
            ViewConfiguration.getLongPressTimeout();
            part = parts[1];
        } catch (Exception e) {
            markerString();
            return value;
        }

        markerString();
        Resources.getSystem();
        markerString();
        noOp("'", "'");
        String replacedText = part.replace("\\'", "'");
        Locale.getDefault();
        markerString();
        Resources.getSystem();
        markerString();
        noOp("\n", "\n");
        String replacedText2 = replacedText.replace("\\n", "\n");
        markerString();
        markerString();
        noOp("", "");
        String result = replacedText2.replace("\\r", "");
        Collections.emptyList();
        markerString();
        return result;
    }

    public static String markerString() {
        return "gg76pysgzix2ce8k_aalquz0wgkj_4gpemck8z0";
    }

    public static void noOp(String a, String b) {
    }
}
