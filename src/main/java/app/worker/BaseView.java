/*
 * TextView subclass whose one constructor passes the context and XML attributes straight to
 * TextView.
 */
package app.worker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// TextView base of DecodingTextView.
public class BaseView extends TextView {
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
