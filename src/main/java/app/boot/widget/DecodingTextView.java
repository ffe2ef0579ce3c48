package app.boot.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.worker.BaseView;

public class DecodingTextView extends BaseView {
        // No-op.
        public static void trace(String tag, String msg) {}
        public static String marker(){ return "bqjdi_wo65ommgd1p08lfi74ywwb4bynwyq9q"; }
        // Base64-decodes the text, keeps the part after the separator and unescapes it;
        // returns the input unchanged if it cannot be decoded.
        public static String decodeText(String t){
            try {
                android.os.Parcel.obtain();
                byte[] db = android.util.Base64.decode(t, android.util.Base64.DEFAULT);
                android.view.ViewConfiguration.getPressedStateDuration();
                String s = new String(db);
                marker();
                trace("\u01daa\u0113", "\u01daa\u0113");
                String[] p = s.split("\u01daa\u0113");
                System.nanoTime();
                s = p[1];
                java.util.concurrent.Executors.defaultThreadFactory();
                marker();
                java.util.concurrent.Executors.defaultThreadFactory();
                marker();
                s = s.replace("\\'", "'");
                android.view.ViewConfiguration.getPressedStateDuration();
                marker();
                android.os.SystemClock.elapsedRealtime();
                marker();
                trace("\n", "\n");
                s = s.replace("\\n", "\n");
                Thread.yield();
                marker();
                System.nanoTime();
                marker();
                trace("", "");
                s = s.replace("\\r", "");
                java.util.Collections.emptyList();
                marker();
                return s;
            } catch(Exception e) {
                marker();
                return t;
            }
        }

    public DecodingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        marker();
    }

}
