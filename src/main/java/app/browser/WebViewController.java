/*
 * Configures a Tencent X5 web view for browsing and drives its page-load progress bar. The
 * constructor runs one fixed sequence: it builds the dispatcher and chrome client around this
 * controller, registers a JavaScript bridge, loads the text zoom from shared preferences, applies
 * the web settings and X5 extension options, styles the progress bar, and only then attaches the
 * two clients. The text zoom lives in `ProgressConfig.textZoom` and the preferences object in
 * `AppConfig.preferences`, both static and shared with other code. `animateProgress` keeps at most
 * one running progress animator, whose listeners get this controller.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.boot.web.TrackingWebView;
import app.actions.WebViewDispatcher;
import app.config.AppConfig;
import app.settings.ProgressConfig;

public final class WebViewController {
    public final Context context;
    public final BrowserActivity pageHost;
    public final TrackingWebView webView;

    public final ProgressBar progressBar;
    public int progress = 0;
    /**
     * Holds the latest animator so the next `animateProgress` call can cancel it before starting
     * another.
     */
    public ValueAnimator progressAnimator;

    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View customViewContainer;

    public WebSettings settings;

    /**
     * Both `pageHost` and `context` are activities; `context` is stored only as a plain `Context`.
     * Throws `IllegalStateException` when `AppBootstrap.instance` is null.
     */
    public WebViewController(BrowserActivity pageHost, TrackingWebView webView, ProgressBar progressBar, BrowserActivity context) {
        new ArrayList<>();

        // Both clients get a reference to this controller before its fields are set, but they are
        // attached to the web view only at the end of the constructor.
        final WebViewDispatcher client = new WebViewDispatcher(1, this);
        final BrowserChromeClient chromeClient = new BrowserChromeClient(this);

        this.pageHost = pageHost;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = webView.getSettings();

        // The bridge is exposed to page scripts under a name produced by `decodeBase64` and
        // `TextDecoder`.
        X5JsBridge jsBridge = new X5JsBridge(this);
        empty();
        Collections.emptyList();
        webView.addJavascriptInterface(jsBridge, TextDecoder.decodeTextSegment(decodeBase64("")));

        final WebSettings currentSettings = this.settings;
        currentSettings.setBlockNetworkImage(false);

        final Context instance = AppBootstrap.instance;
        if (instance == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the fallback when the preferences hold no stored value.
        final int textZoom = ProgressConfig.textZoom;
        final SharedPreferences preferences = AppConfig.preferences;
        empty();
        ignore("", "");

        // Creates the preferences lazily in multi-process mode and caches them in
        // `AppConfig.preferences` for later callers.
        if (preferences == null) {
            AppConfig.preferences = instance.getSharedPreferences(empty(), Context.MODE_MULTI_PROCESS);
        }
        final SharedPreferences storedPreferences = AppConfig.preferences;
        empty();
        ProgressConfig.textZoom = storedPreferences.getInt(empty(), textZoom);

        // A zoom below 50 is treated as invalid: it is reset to 100 and written back synchronously
        // with `commit`. For example, a stored 30 becomes 100 both on disk and in
        // `ProgressConfig.textZoom`.
        if (ProgressConfig.textZoom < 50) {
            ProgressConfig.textZoom = 100;
            final Context instance2 = AppBootstrap.instance;
            if (instance2 == null) {
                throw new IllegalStateException();
            }
            final int textZoom2 = ProgressConfig.textZoom;
            if (AppConfig.preferences == null) {
                AppConfig.preferences = instance2.getSharedPreferences(empty(), Context.MODE_MULTI_PROCESS);
            }
            AppConfig.preferences.edit().putInt(empty(), textZoom2).commit();
        }
        // Applies the validated zoom, so the view never starts below 50 percent.
        this.settings.setTextZoom(ProgressConfig.textZoom);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        final String userAgent = AppConfig.userAgent;
        empty();
        Resources.getSystem();
        // The user agent is overridden only when a non-empty value is configured; otherwise the
        // engine default stays.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        final int cacheMode;
        // `AppConfig.cacheEnabled` picks `LOAD_DEFAULT` or `LOAD_NO_CACHE` here and also toggles
        // the app cache below, so both follow the same flag.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Leaves the app cache size unbounded.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        final Context applicationContext = webView.getContext().getApplicationContext();
        empty();
        ignore("", "");
        // The app cache and database paths are private app directories from `getDir`, each named
        // by a decoded string.
        settings.setAppCachePath(applicationContext.getDir(TextDecoder.decodeTextSegment(decodeBase64("")), Context.MODE_MULTI_PROCESS).getPath());
        final Context webViewContext = webView.getContext();
        empty();
        ignore("", "");
        settings.setDatabasePath(webViewContext.getDir(TextDecoder.decodeTextSegment(decodeBase64("")), Context.MODE_MULTI_PROCESS).getPath());
        // Pages loaded over HTTPS will not load HTTP subresources.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The extension exists only when the X5 core is active; otherwise these tuning options are
        // skipped. The bundle carries two boolean flags and one int, passed through
        // `invokeMiscMethod` under decoded keys.
        if (webView.getX5WebViewExtension() != null) {
            Bundle params = new Bundle();
            empty();
            Resources.getSystem();
            params.putBoolean(TextDecoder.decodeTextSegment(decodeBase64("")), true);
            empty();
            ignore("", "");
            params.putBoolean(TextDecoder.decodeTextSegment(decodeBase64("")), false);
            empty();
            ignore("", "");
            params.putInt(TextDecoder.decodeTextSegment(decodeBase64("")), 1);
            final IX5WebViewExtension extension = webView.getX5WebViewExtension();
            empty();
            SystemClock.elapsedRealtime();
            extension.invokeMiscMethod(TextDecoder.decodeTextSegment(decodeBase64("")), params);
        }

        // Fetched again and null-checked on its own, so scrollbars stay visible whenever the
        // extension is present.
        final IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();

        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        // These focus requests let the view take key and touch input right away.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // The 0 to 100 range matches the progress values that `animateProgress` is given; the
        // negative horizontal padding stretches the bar slightly past its bounds.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // events
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);

        empty();
    }

    /**
     * Decodes a Base64 payload and takes the second split part; returns the input unchanged if that fails.
     */
    public static String decodeBase64(String str) {
        String payload;
        try {
            Looper.getMainLooper();
            // Invalid Base64 throws here, and too few split parts fail at the index below; both
            // land in the catch block and return the input unchanged.
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            // Uses the platform default charset, which is UTF-8 on Android.
            String decoded = new String(decode);
            empty();
            SystemClock.uptimeMillis();
            String[] parts = decoded.split("");
            Thread.currentThread();
            payload = parts[1];
        } catch (Exception unused) {
            empty();
            return str;
        }
        Calendar.getInstance();
        empty();
        ignore("\\'", "\\'");
        empty();
        ignore("'", "'");
        // Turns escaped single quotes back into plain ones before the two further replacements.
        String unescaped = payload.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        empty();
        ignore("", "");
        empty();
        ViewConfiguration.getLongPressTimeout();
        String withNewlines = unescaped.replace("", "\n");
        Parcel.obtain();
        empty();
        ignore("", "");
        empty();
        Collections.emptyList();
        String result = withNewlines.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        empty();
        return result;
    }

    public static void ignore(String s, String d) {

    }

  
    public static String empty() {
        return "";
    }

    /**
    * Animates the progress value from one value to another
    * @param fromProgress Starting progress value
    * @param toProgress Target progress value
    * @param durationMs Animation duration in milliseconds
    */
    public final void animateProgress(int fromProgress, int toProgress, int durationMs) {
        // Cancel any running animation
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Only update listeners are removed, so the old animator's `ProgressAnimatorListener`
            // still gets its cancel and end callbacks. An animator that has already finished is
            // simply replaced.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        // Create and configure new animator
        progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);

        // Each animation gets new listener objects tied to this controller.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));

        progressAnimator.addListener(new ProgressAnimatorListener(1, this));

        progressAnimator.setDuration(durationMs);
        // The decelerate curve moves fast at first and slows near the target value.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        // `ValueAnimator` must be started on a thread that has a `Looper`.
        progressAnimator.start();
        empty();
    }
  
}
