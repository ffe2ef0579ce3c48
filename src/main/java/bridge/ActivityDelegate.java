package bridge;

import android.app.Activity;

// Holds the activity it was made for.
public final class ActivityDelegate {
    public final Activity activity;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }
}
