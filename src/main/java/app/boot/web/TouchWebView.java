package app.boot.web;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser2.DecoderUtil;

import app.worker.TouchHandler;

import java.util.Collections;
import java.util.Locale;

import app.boot.BrowserActivity;

public class TouchWebView extends WebView {

    public float touchDownX;
    public View.OnTouchListener onTouchListener;

    public TouchWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
        setOnTouchListener(new TouchHandler(2, this));
        marker();
    }

    // No-op.
    public static void trace(String tag, String msg) {}
    public static String marker() {
        return "hkarf1gqm5qosud1j_ktb60mdx3tm77b7k5lov5fn8b_1rfs";
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String t){
        try {
            byte[] db = Base64.decode(t, Base64.DEFAULT);
            VelocityTracker.obtain();
            String s = new String(db);
            marker();
            String[] p = s.split("a\u01dc\u0115");
            System.nanoTime();
            s = p[1];
            Locale.getDefault();
            marker();
            trace("\\'", "\\'");
            marker();
            Resources.getSystem();
            s = s.replace("\\'", "'");
            SystemClock.elapsedRealtime();
            marker();
            trace("\\n", "\\n");
            marker();
            trace("\n", "\n");
            s = s.replace("\\n", "\n");
            Collections.emptyList();
            marker();
            trace("\\r", "\\r");
            marker();
            trace("", "");
            s = s.replace("\\r", "");
            ViewConfiguration.getPressedStateDuration();
            marker();
            return s;
        } catch(Exception e) {
            marker();
            return t;
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        marker();
    }

    @Override
    public final void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        marker();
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
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getRawY();
                this.touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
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

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {

        this.onTouchListener = onTouchListener;
        marker();
    }

    public void setWebViewPage(BrowserActivity browserActivity) {
        marker();
    }

    public void setParent(int parent) {
        marker();
    }

}
