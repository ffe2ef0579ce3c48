package app.compat;

import android.app.Application;

// Activity lifecycle callback that remembers the current activity (ActionTask 1/2).
public abstract class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public Object cur;
}
