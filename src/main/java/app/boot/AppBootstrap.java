/*
 * Application subclass whose statics give the rest of the app its context, a main-thread handler,
 * the main thread's id and two shared flags. onCreate fills the context and sets the thread id
 * again from the main thread.
 */
package app.boot;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppBootstrap extends Application {

    public static Context instance;
    // Ready before any activity's field initialisers run.
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set first when the class loads, then reset in onCreate on the main thread.
     */
    public static int mainThreadId = android.os.Process.myTid();
    /**
     * Set by X5JsBridge.getSource from a message the page sends.
     */
    public static boolean enabled;
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThreadId = android.os.Process.myTid();
    }
}
