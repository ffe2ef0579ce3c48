package app.browser2;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.boot.AppBootstrap;
import app.worker.ActionTask;

// Off the main thread, for the image menus: saves the image at url, then 0 tells where it was saved,
// 2 sends the text of the code in it back like a camera scan.
public final class ImageMenuTask implements Runnable {
    public final Activity activity;
    public final int which;
    public final String url;

    public ImageMenuTask(Activity activity, int which, String url) {
        this.activity = activity;
        this.which = which;
        this.url = url;
    }

    @Override
    public void run() {
        File file = MenuChoiceListener.saveImage(activity, url);
        if (file == null) {
            return;
        }
        if (which == 0) {
            AppBootstrap.mainHandler.post(new ActionTask(file, 12, activity));
            return;
        }
        String text = MenuChoiceListener.decodeImage(file.getPath());
        if (text != null) {
            EventBus.getDefault().post(new EventMessage(33221, text));
        }
    }
}
