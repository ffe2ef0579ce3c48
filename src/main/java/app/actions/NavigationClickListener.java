/*
 * A click listener for the browser activity; each instance's position code decides what a click
 * does. The branches hide or show the error and fallback layouts, toggle the left and right
 * buttons and reset the session, lock the orientation, go back, forward or reload on whichever web
 * view is current, reload the current URL, exit, or open the camera screen after a permission
 * request and a camera probe. One branch stores a preference value both in an in-memory cache and
 * in SharedPreferences before loading the home page. Text constants pass through the local Base64
 * helper and then TextDecoder.decodeTextSegment before they are used.
 */
package app.actions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

import rovy.pwih.R;

import app.boot.widget.DecodingWebView;
import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.boot.camera.activity.CameraActivity;
import app.compat.CompatUtils;
import app.browser2.DecoderUtil;
import app.browser2.PreferenceCache;
import app.config.AppConfig;
import app.session.AppSession;
import app.session.AppState;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 13 have their own cases, and any other value
     * falls to the default, which behaves like case 13.
     */
    public final int position;
    public final BrowserActivity activity;

    public NavigationClickListener(BrowserActivity activity, int position) {
        String marker;
        this.position = position;
        this.activity = activity;
        marker = marker();
    }

    public static String marker() {
        return "";
    }

    public static void noop(String text1, String text2) {
    }

    // Decodes Base64 text, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when decoding or splitting fails.
    public static String decodeBase64Text(String value) {
        String part;
        try {
            Looper.getMainLooper();
            // If the input is not valid Base64, decoding throws and the catch returns the input as
            // it was.
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            String decoded = new String(bytes);
            marker();
            noop("", "");
            String[] parts = decoded.split("");
            VelocityTracker.obtain();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return value;
        }
        marker();
        Collections.emptySet();
        marker();
        Resources.getSystem();
        String unescaped = part.replace("\\'", "'");
        Resources.getSystem();
        marker();
        Collections.emptyList();
        marker();
        System.currentTimeMillis();
        String withNewlines = unescaped.replace("", "\n");
        System.currentTimeMillis();
        marker();
        noop("", "");
        marker();
        String result = withNewlines.replace("", "");
        Locale.getDefault();
        marker();
        return result;
    }

    @Override
    public void onClick(View v) {
        String marker;
        switch (position) {
            case 0:
                activity.errorLayout.setVisibility(View.GONE);
                marker = marker();
                break;
            // Cases 1 and 2 both enable the left button, disable the right one and reset the
            // session; only case 1 also hides the header.
            case 1: {
                activity.leftBtn.setEnabled(true);
                activity.rightBtn.setEnabled(false);
                AppState.instance.getClass();
                AppSession.reset();
                activity.header.setVisibility(View.GONE);
                marker = marker();
                break;
            }
            case 2: {
                activity.leftBtn.setEnabled(true);
                activity.rightBtn.setEnabled(false);
                AppState.instance.getClass();
                AppSession.reset();
                marker = marker();
                break;
            }
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker = marker();
                break;
            case 4:
                // The type of the current view decides which web view is navigated: a
                // DecodingWebView means the x5 tracking view, and anything else means the h5 touch
                // view.
                if (activity.currentView instanceof DecodingWebView) {
                    if (activity.currentView != null && activity.x5TrackingWebView.canGoBack()) {
                        activity.x5TrackingWebView.goBack();
                    }
                } else if (activity.currentView != null && activity.h5TouchWebView.canGoBack()) {
                    activity.h5TouchWebView.goBack();
                }
                marker = marker();
                break;
            case 5:
                if (activity.currentView instanceof DecodingWebView) {
                    if (activity.currentView != null && activity.x5TrackingWebView.canGoForward()) {
                        activity.x5TrackingWebView.goForward();
                    }
                } else if (activity.currentView != null && activity.h5TouchWebView.canGoForward()) {
                    activity.h5TouchWebView.goForward();
                }
                marker = marker();
                break;
            case 6:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                marker = marker();
                break;
            case 7:
                if (activity.currentView instanceof DecodingWebView) {
                    activity.x5TrackingWebView.reload();
                } else {
                    activity.h5TouchWebView.reload();
                }
                marker = marker();
                break;
            case 8:
                // Reloads the stored current URL through the activity, and only once a view
                // exists.
                if (activity.currentView != null) {
                    activity.loadUrl(activity.currentUrl);
                }
                marker = marker();
                break;
            case 9:
                activity.exitApp();
                marker = marker();
                break;
            case 10:
                marker = marker();
                // The permission array holds a single name, decoded at click time.
                String[] permissions = new String[]{TextDecoder.decodeTextSegment(decodeBase64Text(""))};
                boolean hasAll;
                // Runtime permission requests exist only from API 23; on older devices permissions
                // are granted at install, so the request is skipped.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!AppConfig.checkPermissions(activity, permissions)) {
                        if (activity != null && !AppConfig.checkPermissions(activity, permissions)) {
                            // requestPermissions returns at once, so the camera probe below runs
                            // before the user has answered the dialog.
                            CompatUtils.requestActivityPermissions(activity, permissions);
                        }
                    }
                }
                hasAll = true;
                Camera camera = null;
                // Opening the camera serves as the availability check: if it throws, for example
                // because the camera is busy or permission is missing, the R.string.ah toast is
                // shown instead. Camera.open() returns null when there is no back-facing camera,
                // and hasAll then stays true.
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    hasAll = false;
                }
                if (hasAll && camera != null) {
                    // The probe releases the camera right away so that CameraActivity can open it.
                    camera.release();
                }
                if (hasAll) {
                    activity.startActivity(new Intent(activity, CameraActivity.class));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.ah), Toast.LENGTH_SHORT).show();
                }
                marker = marker();
                break;
            case 11:
                DecoderUtil.showMessage(activity, activity.getString(R.string.ad));
                marker = marker();
                break;
            case 12:
                activity.fallbackLayout.setVisibility(View.GONE);
                // A static table shared with other code, which reads preference values without
                // going to disk.
                Hashtable<String, String> cache = PreferenceCache.values;
                marker = marker();
                noop("", "");
                String localeKey = TextDecoder.decodeTextSegment(decodeBase64Text(""));
                marker = marker();
                noop("", "");
                String localeValue = decodeBase64Text("");
                // The same key and value go to the cache here and to SharedPreferences below, so
                // the two stay in step.
                cache.put(localeKey, localeValue);
                marker = marker();
                noop("", "");
                // Mode 0 is Context.MODE_PRIVATE, and the preferences file name is decoded the
                // same way as the key.
                SharedPreferences.Editor editor = activity.getSharedPreferences(TextDecoder.decodeTextSegment(decodeBase64Text("")), 0).edit();
                editor.putString(localeKey, localeValue);
                // commit() writes synchronously, so the value is on disk before the home page
                // loads and permissions are requested.
                editor.commit();
                activity.loadHomePage();
                activity.requestRequiredPermissions();
                marker = marker();
                break;
            case 13:
                // Case 13 and the default branch are the same: show the error layout and load a
                // decoded URL into the plain web view.
                activity.errorLayout.setVisibility(View.VISIBLE);
                WebView webView = activity.plainWebView;
                marker = marker();
                System.nanoTime();
                webView.loadUrl(TextDecoder.decodeTextSegment(decodeBase64Text("")));
                marker = marker();
                break;
            default:
                activity.errorLayout.setVisibility(View.VISIBLE);
                WebView webView2 = activity.plainWebView;
                marker = marker();
                noop("", "");
                webView2.loadUrl(TextDecoder.decodeTextSegment(decodeBase64Text("")));
                marker = marker();
                break;
        }
    }
}
