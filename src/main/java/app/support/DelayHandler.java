/*
 * Handler bound to the main looper, so messages sent from any thread reach the activity's views on
 * the UI thread. Message 0 applies the X5 options. Message 1 builds the web view: an X5
 * TrackingWebView or a system TouchWebView, chosen by AppConfig.useX5. It then wires the
 * controller, page client, long-press and download listeners, and loads the home page unless the
 * splash is on. Any other message is ignored.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.actions.WebViewDispatcher;
import app.actions.WebViewHandler;
import app.boot.BrowserActivity;
import app.boot.web.TouchWebView;
import app.boot.web.TrackingWebView;
import app.browser.BrowserView;
import app.browser.WebViewController;
import app.browser2.AndroidWebLongClickListener;
import app.browser2.DecoderUtil;
import app.browser2.TencentWebLongClickListener;
import app.config.AppConfig;
import app.dialog.X5DownloadListener;
import app.ui.WebDownloadListener;

/**
 * The browser screen's main-looper handler: 1 builds the browser, 0 applies the X5 options.
 */
public final class DelayHandler extends Handler {
    public final BrowserActivity activity;

    public DelayHandler(BrowserActivity activity) {
        // The main looper is fixed here, so the handler works even when it is created off the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.setX5Options();
            return;
        }
        if (msg.what != 1) {
            return;
        }
        // The screen width is stored before any web view exists, for code that reads it later.
        DecoderUtil.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Must run before the controller is built, because activity.progressBar is passed to it.
        activity.initProgressBar();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (AppConfig.useX5) {
            TrackingWebView webView = new TrackingWebView(activity, null);
            activity.contentLayout.addView(webView, params);
            activity.currentView = webView;
            // currentView holds whichever engine is active; the typed field keeps the X5 view for
            // code that needs its class.
            activity.x5TrackingWebView = webView;
            // the controller sets its own client (mode 1), chrome client, JS bridge and settings; the
            // activity-level client (mode 0) then takes over as the web view client
            new WebViewController(activity, webView, activity.progressBar, activity);
            webView.setWebViewClient(new WebViewDispatcher(0, activity));
            webView.setOnLongClickListener(new TencentWebLongClickListener(activity, webView));
            webView.setDownloadListener(new X5DownloadListener(activity));
        } else {
            TouchWebView webView = new TouchWebView(activity, null);
            activity.contentLayout.addView(webView, params);
            activity.currentView = webView;
            activity.h5TouchWebView = webView;
            // Same order as the X5 branch: the page client is set after BrowserView, so any client
            // BrowserView set is replaced by the activity-level one.
            new BrowserView(activity, webView, activity.progressBar, activity);
            webView.setWebViewClient(new WebViewHandler(0, activity));
            webView.setOnLongClickListener(new AndroidWebLongClickListener(activity, webView));
            webView.setDownloadListener(new WebDownloadListener(activity));
        }
        // With the splash on, this message builds the browser but does not load the home page.
        if (!AppConfig.splashEnabled) {
            activity.loadHomePage();
        }
    }
}
