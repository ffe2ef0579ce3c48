/*
 * Runs one follow-up action chosen by kind, with target holding whatever that kind needs. Kinds 10
 * and 11 open a URL in a browser app through the browser of an X5 or a system download listener.
 * Kind 12 decodes the image a CameraActivity picked and sends the text on the EventBus.
 */
package androidx.activity;

import org.greenrobot.eventbus.EventBus;

import app.boot.BrowserActivity;
import app.boot.camera.activity.CameraActivity;
import app.browser2.EventMessage;
import app.browser2.MenuChoiceListener;
import app.dialog.X5DownloadListener;
import app.ui.WebDownloadListener;
import app.worker.ActionTask;

// 10/11: a link that could not be downloaded (ActionTask 8/9) opens in a browser app;
// 12: decodes the picked image of the scanner and sends its text back like a camera scan.
public final class FollowUpTask implements Runnable {
    /**
     * Selects the branch in run: 10, 11 or 12; any other value makes run do nothing.
     */
    public final int kind;
    /**
     * Its type depends on kind: an ActionTask for 10 and 11, a CameraActivity for 12; a mismatch
     * throws ClassCastException in run.
     */
    public final Object target;

    public FollowUpTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                ActionTask task = (ActionTask) target;
                // task.first must be the listener of the matching type and task.second the URL
                // string, otherwise the casts throw.
                BrowserActivity.openInBrowser(((X5DownloadListener) task.first).browser, (String) task.second);
                break;
            }
            case 11: {
                ActionTask task = (ActionTask) target;
                BrowserActivity.openInBrowser(((WebDownloadListener) task.first).browser, (String) task.second);
                break;
            }
            case 12: {
                CameraActivity activity = (CameraActivity) target;
                String text = MenuChoiceListener.decodeImage(activity.selectedImagePath);
                // The progress dialog closes whether or not a code was found; with no text nothing
                // is posted and the activity stays open.
                activity.progressDialog.dismiss();
                if (text != null) {
                    EventBus.getDefault().post(new EventMessage(33221, text));
                    activity.finish();
                }
                break;
            }
        }
    }
}
