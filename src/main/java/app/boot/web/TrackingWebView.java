package app.boot.web;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.browser2.DecoderUtil;

import java.util.Locale;

import app.boot.widget.DecodingWebView;
import app.boot.BrowserActivity;

public class TrackingWebView extends DecodingWebView {

    public float touchDownX;
    public View.OnTouchListener onTouchListener;

    public TrackingWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        marker2();
    }

    // No-op.
    public static void trace2(String tag, String msg) {}
    public static String marker2(){ return "v8qkjzjyvrewq7nyv86wqmt_b_8ug"; }
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String t){
        try {
            byte[] db = Base64.decode(t, Base64.DEFAULT);
            java.util.concurrent.Executors.defaultThreadFactory();
            String s = new String(db);
            marker2();
            SystemClock.uptimeMillis();
            String[] p = s.split("b\u01d4\u0101");
            System.nanoTime();
            s = p[1];
            marker2();
            trace2("\\'", "\\'");
            marker2();
            trace2("'", "'");
            s = s.replace("\\'", "'");
            Thread.currentThread();
            marker2();
            SystemClock.uptimeMillis();
            marker2();
            trace2("\n", "\n");
            s = s.replace("\\n", "\n");
            Locale.getDefault();
            marker2();
            trace2("\\r", "\\r");
            marker2();
            trace2("", "");
            s = s.replace("\\r", "");
            marker2();
            return s;
        } catch(Exception e) {
            marker2();
            return t;
        }
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        int offset = this.computeHorizontalScrollOffset();
        int range = this.computeHorizontalScrollRange() - this.computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) return offset > 0;
        else return offset < range - 1;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        marker2();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener listener = onTouchListener;
        if (listener != null) {
            listener.onTouch(this, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getRawY();
                this.touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Parents may intercept a move only if the touch started within the first fifth.
                requestDisallowInterceptTouchEvent(touchDownX >= DecoderUtil.screenWidth * 1.0f / 5.0f);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        marker2();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        marker2();
    }

    public void setParent(int parent) {
        marker2();
    }

    public void setWebViewPage(BrowserActivity browserActivity) {
        marker2();
    }
}
