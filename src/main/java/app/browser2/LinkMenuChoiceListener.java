/*
 * One listener for two dialogs, chosen by which constructor built it. With an activity and a link
 * it loads the link in that activity; with an owner and hit-test result it passes the pressed
 * index and the image URL to MenuChoiceListener.choose. The dialog is dismissed in both cases.
 */
package app.browser2;

import android.content.DialogInterface;
import android.webkit.WebView;

import app.boot.BrowserActivity;

// The notice dialog's link button (loads the link), and the system view's image menu (as MenuChoiceListener).
public final class LinkMenuChoiceListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String link;
    public final AndroidWebLongClickListener owner;
    public final WebView.HitTestResult hitTestResult;

    /**
     * Notice-dialog form: owner stays null, which is how onClick picks the link branch.
     */
    public LinkMenuChoiceListener(BrowserActivity activity, String link) {
        this.activity = activity;
        this.link = link;
        this.owner = null;
        this.hitTestResult = null;
    }

    /**
     * Image-menu form: activity and link stay null and are not read.
     */
    public LinkMenuChoiceListener(AndroidWebLongClickListener owner, WebView.HitTestResult hitTestResult) {
        this.activity = null;
        this.link = null;
        this.owner = owner;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner == null) {
            activity.loadUrl(link);
        } else {
            // which is passed on unchanged, so the item indexes mean the same as in the X5 image
            // menu.
            MenuChoiceListener.choose(owner.activity, which, hitTestResult.getExtra());
        }
        dialog.dismiss();
    }
}
