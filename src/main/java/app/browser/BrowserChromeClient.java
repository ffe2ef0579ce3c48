/*
 * Bridges an X5 web view's chrome callbacks to the browser screen held in owner. It moves
 * full-screen video into and out of the activity's decor view, passes titles and load progress on,
 * and sends file pickers to the activity. It answers JavaScript alerts, confirms, geolocation and
 * permission prompts with dialogs or UI-thread tasks. onShowCustomView and onHideCustomView share
 * owner's customView and customViewCallback, which are set together on show and cleared on hide,
 * so hide acts only after a show stored a view. Several branches read static AppConfig flags at
 * the moment of each call.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import rovy.pwih.R;
import app.actions.DialogBuilder;
import app.boot.AppBootstrap;
import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.browser2.EventMessage;
import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.worker.ActionTask;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

public final class BrowserChromeClient extends WebChromeClient
{

    /**
     * Supplies the context, web view, progress bar and custom-view state that the callbacks read
     * or write; it is fixed at construction.
     */
    public final WebViewController owner;

    public BrowserChromeClient(WebViewController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onHideCustomView()
    {
        // With system video enabled, onShowCustomView never stores a custom view, so there is
        // nothing to tear down.
        if (AppConfig.systemVideo)
            return;
        WebViewController view = this.owner;
        if (view.customView == null)
            return;
        // Orientation comes back from AppConfig.orientation: portrait unless it equals the decoded
        // text, landscape when it does.
        Context context = view.context;
        ((Activity) context).setRequestedOrientation(!AppConfig.orientation.equals(decodeText("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        view.customView.setVisibility(View.GONE);
        ViewGroup decor = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        // Removing the view from the decor undoes the addView in onShowCustomView; clearing
        // customView lets the next show take its normal path instead of rejecting the new view.
        decor.removeView(view.customView);
        view.customView = null;
        // The stored callback tells the web view the custom view is gone; it was saved together
        // with customView, so it is set whenever this line is reached.
        view.customViewCallback.onCustomViewHidden();
        view.webView.setVisibility(View.VISIBLE);
        // Only a BrowserActivity host gets its full-screen state restored from the config.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity)context).applyFullscreen(AppConfig.fullscreen);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewController wv = this.owner;
        // The page title goes to the host activity's setAddressAndLoad when a host is attached;
        // with no host only the superclass sees it.
        BrowserActivity host = wv.pageHost;
        if (host!=null)
            host.setAddressAndLoad(title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
    {
        // An event with a fixed code is posted on the default EventBus and two AppBootstrap flags
        // are set before any branching, so these side effects happen even when the video is
        // refused.
        EventBus.getDefault().post(new EventMessage(332341));
        AppBootstrap.enabled = true;
        AppBootstrap.ready = true;
        WebViewController wv = this.owner;
        Context context = wv.context;
        // Full screen is requested unless system video is on, in which case the fullscreen setting
        // decides: systemVideo false gives true, systemVideo true with fullscreen false gives
        // false.
        if (context instanceof BrowserActivity)
            ((BrowserActivity)context).applyFullscreen(!AppConfig.systemVideo || AppConfig.fullscreen);
        // In system-video mode the request is declined at once by signalling the view as hidden.
        if (AppConfig.systemVideo)
            callback.onCustomViewHidden();
        else
        {
            wv.webView.setVisibility(View.GONE);
            // A second show while a view is active is declined the same way, and the early return
            // skips the popup below.
            if (wv.customView != null)
            {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            else
            {
                // A view can have only one parent, so it is detached first; adding it while still
                // attached would make addView throw IllegalStateException.
                if (view.getParent() != null)
                    ((ViewGroup)view.getParent()).removeView(view);
                wv.customView = view;
                ViewGroup decor = (ViewGroup) ((Activity)context).getWindow().getDecorView();
                LinearLayout.LayoutParams lpParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(wv.customView, lpParam);
                // The callback is kept for onHideCustomView, which calls it when the video closes.
                wv.customViewCallback = callback;
            }
        }
        // The cast assumes the context is a BrowserActivity whenever showPopup is on; the popup is
        // shown below R.id.dm and a PopupDismisser built on it is started.
        if (AppConfig.showPopup)
        {
            BrowserActivity ba = (BrowserActivity) context;
            ba.popupWindow.showAsDropDown(ba.findViewById(R.id.dm));
            PopupDismisser dismisser = new PopupDismisser(ba.popupWindow);
            dismisser.start();
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
    {
        // The callback is parked on the activity and showOptionsDialog is opened; returning true
        // tells the web view the activity will answer the callback later.
        WebViewController wv = this.owner;
        Context context = wv.context;
        ((BrowserActivity)context).uploadCallbackArray = filePathCallback;
        ((BrowserActivity)context).showOptionsDialog();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback filePathsCallback, String acceptType, String capture) {
        // Single-path chooser requests use the activity's separate uploadCallback field, so the
        // two kinds of request do not overwrite each other.
        WebViewController wv = this.owner;
        Context context = wv.context;
        ((BrowserActivity)context).uploadCallback = filePathsCallback;
        ((BrowserActivity)context).showOptionsDialog();

    }

    @Override
    public void onProgressChanged(WebView view, int p)
    {
        WebViewController wv = this.owner;
        // Once the bar has reached 95 and the page is at least 40, the rest is animated to 100 in
        // 100 ms; for example stored progress 97 and p 50 animate 97 to 100. The bar is hidden
        // from 40 on and the web view shown from 60.
        if (wv.progress>=95 && p>=40)
            wv.animateProgress(wv.progress, 100, 100);
        if (p>=40 && wv.progressBar.getVisibility()==View.VISIBLE)
            wv.progressBar.setVisibility(View.GONE);
        if (p>=60 && wv.webView.getVisibility()!=View.VISIBLE)
            wv.webView.setVisibility(View.VISIBLE);
        super.onProgressChanged(view, p);
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        WebViewController wv = this.owner;
        // Inflated once and cached on the owner, so later videos reuse the same view.
        if (wv.customViewContainer == null)
            wv.customViewContainer = LayoutInflater.from(wv.context).inflate(R.layout.ag, null);
        return wv.customViewContainer;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback)
    {
        WebViewController wv = this.owner;
        Context context = wv.context;
        // The dialog text is built from decoded pieces around the host of the page currently
        // loaded, not from the requesting origin.
        String messagePrefix = TextDecoder.decodeTextSegment(decodeText(""));
        try
        {
            DialogBuilder dialog = new DialogBuilder(context);
            dialog.title = context.getString(R.string.au);
            // new URL throws if the current URL is missing or malformed; the catch then skips the
            // dialog entirely.
            dialog.message = new StringBuilder(messagePrefix).append(new URL(wv.webView.getUrl()).getHost()).append(TextDecoder.decodeTextSegment(decodeText(""))).toString();
            dialog.positiveText = TextDecoder.decodeTextSegment(decodeText(""));
            // The positive listener gets the callback and origin so it can answer the request; the
            // negative one gets only a mode number and this client.
            dialog.positiveListener = new GeoPermissionCallback(this, callback, origin);
            dialog.negativeText = TextDecoder.decodeTextSegment(decodeText(""));
            dialog.negativeListener = new GeoPermissionListener(0, this);
            dialog.show();
        }
        catch (Exception ignored) {
        }
        // The superclass is called whether or not the dialog was shown.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {//alert(xx)
        // Returning true claims the alert, so the page waits until a JsResultClickListener answers
        // result; if building the dialog throws, the exception is dropped and true is still
        // returned.
        WebViewController wv = this.owner;
        Context context = wv.context;
        try
        {
            DialogBuilder dialog = new DialogBuilder(context);
            dialog.title = wv.context.getString(R.string.au);
            dialog.message = message;
            dialog.positiveText = wv.context.getString(R.string.ak);
            dialog.positiveListener = new JsResultClickListener(result, 1);
            dialog.negativeText = wv.context.getString(R.string.ai);
            dialog.negativeListener = new JsResultClickListener(result, 0);
            dialog.show();
        }
        catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {//confirm(xx)
        WebViewController wv = this.owner;
        // Same dialog shape as the alert but with its own title string and listener modes 3 and 2
        // instead of 1 and 0; there is no try here, so a failure reaches the caller.
        DialogBuilder dialog = new DialogBuilder(wv.context);
        dialog.title = wv.context.getString(R.string.av);
        dialog.message = message;
        dialog.positiveText = wv.context.getString(R.string.ak);
        dialog.positiveListener = new JsResultClickListener(result, 3);
        dialog.negativeText = wv.context.getString(R.string.ai);
        dialog.negativeListener = new JsResultClickListener(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request goes to an ActionTask with mode 11 via runOnUiThread, which runs it at once
        // on the UI thread and otherwise posts it there.
        WebViewController wv = this.owner;
        ((Activity)wv.context).runOnUiThread(new ActionTask(this, 11, request));
    }



    // Base64-decodes the text and keeps the part after the separator; returns the input unchanged on failure
    public static String decodeText(String encryptedText)
    {
        try
        {
            String savedText[] = (new String(Base64.decode(encryptedText, Base64.DEFAULT))).split("");
            encryptedText = savedText[1];
            encryptedText = encryptedText.replace("\\'", "'");
            encryptedText = encryptedText.replace("", "\n");
            encryptedText = encryptedText.replace("", "");
            return encryptedText;
        }
        catch (Exception ignored)
        {
        }
        // Bad Base64 or a missing second part lands here, and the method returns what
        // encryptedText holds then, which is the original input when the failure came before the
        // first reassignment.
        return encryptedText;
    }

}
