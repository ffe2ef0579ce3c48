package bridge;

import android.app.Activity;

// Activity base of the scanner (CameraActivity).
public class BaseActivity extends Activity {
}
