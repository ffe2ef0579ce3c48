/*
 * Draws a white four-pixel outline of a centred square whose side is three fifths of the view's
 * shorter side.
 */
package app.boot.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// The viewfinder over the camera preview: a square frame in the middle.
public final class PreviewView extends View {
    /**
     * Created once and reused for every draw instead of being allocated in onDraw.
     */
    public final Paint paint = new Paint();

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Multiplying before dividing keeps integer precision; a 1080×1920 view gives side
        // 1080*3/5 = 648, left (1080-648)/2 = 216 and top (1920-648)/2 = 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
