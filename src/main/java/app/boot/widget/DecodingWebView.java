package app.boot.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.worker.TouchHandler;

import java.util.concurrent.TimeUnit;

public class DecodingWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public DecodingWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getView().setClickable(true);
        getView().setOnTouchListener(new TouchHandler(3, this));
        marker();
    }

    // No-op.
    public static void trace(String tag, String msg) {}

    public static String marker() {
        return "m8f6bl2t7zsqw99nv4roac_ych5_n2";
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String t) {
        try {
            Looper.getMainLooper();
            byte[] db = Base64.decode(t, Base64.DEFAULT);
            System.nanoTime();
            String s = new String(db);
            marker();
            ViewConfiguration.getPressedStateDuration();
            String[] p = s.split("\u01d8\u01da\u0113");
            ViewConfiguration.getLongPressTimeout();
            s = p[1];
            TimeUnit.values();
            marker();
            trace("\\'", "\\'");
            marker();
            trace("'", "'");
            s = s.replace("\\'", "'");
            Resources.getSystem();
            marker();
            trace("\\n", "\\n");
            marker();
            trace("\n", "\n");
            s = s.replace("\\n", "\n");
            marker();
            trace("\\r", "\\r");
            marker();
            trace("", "");
            s = s.replace("\\r", "");
            Thread.currentThread();
            marker();
            return s;
        } catch (Exception e) {
            marker();
            return t;
        }
    }

}
