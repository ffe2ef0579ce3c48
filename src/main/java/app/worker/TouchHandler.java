/*
 * Makes a touched view take focus on press and release; EditTouchListener reuses the static
 * takeFocus for the activity's text field.
 */
package app.worker;

import android.view.MotionEvent;
import android.view.View;

// Web views' touch listener: a view without focus takes it on down/up.
public final class TouchHandler implements View.OnTouchListener {
    public final int kind;
    public final View view;

    public TouchHandler(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return takeFocus(v, event);
    }

    public static boolean takeFocus(View v, MotionEvent event) {
        int action = event.getAction();
        // Only down and up count, not moves; the hasFocus check avoids a redundant focus request.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        // Returning false leaves the event unconsumed, so the view still scrolls, clicks and shows
        // its keyboard.
        return false;
    }
}
