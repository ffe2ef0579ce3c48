/*
 * Wires a TouchWebView, its progress bar and the browser activity together. The constructor
 * registers a JavaScript bridge, applies the stored text zoom and a fixed set of web settings, and
 * styles the bar. Only then does it attach the page and chrome clients. The public customView,
 * customViewContainer, customViewCallback and progress fields hold state for those clients to read
 * and change. animateProgress drives the bar through one replaceable ValueAnimator whose listeners
 * receive this object.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.actions.WebViewHandler;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.boot.web.TouchWebView;

import app.config.AppConfig;
import app.settings.ProgressConfig;

public final class BrowserView
{
    public final BrowserActivity host;
    public final TouchWebView webView;
    public final Context context;
    public final ProgressBar progressBar;
    public View customViewContainer;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public int progress = 0;
    /**
     * Held so that a new animateProgress call can stop a run still in progress.
     */
    public ValueAnimator progressAnimator;
    public WebSettings settings;


    public BrowserView(BrowserActivity host, TouchWebView webview, ProgressBar pb, BrowserActivity context)
    {
        // Both clients receive this before any field is assigned, so their constructors must not
        // read those fields; they are attached to the web view only at the end, after all
        // settings.
        WebViewHandler webViewClient = new WebViewHandler(1, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.host = host;
        this.webView = webview;
        this.progressBar = pb;
        this.context = context;
        this.settings = webview.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        // The bridge is exposed to page scripts under a decoded name, so pages loaded in this view
        // can call its methods.
        webview.addJavascriptInterface(jsBridge, TextDecoder.decodeTextSegment(decodeText("w7plxInHmsecxIl4YXRseElOa1lzU0RhbUYyWVY5dlltcGtZc1NEdzd4aHhJTT3HmsecxInFq8eYxIs=")));
        this.settings.setBlockNetworkImage(false);
        Context tempContext = AppBootstrap.instance;
        // Reading preferences needs AppBootstrap.instance; without it construction fails with
        // IllegalStateException.
        if (tempContext==null) throw new IllegalStateException();
        int defaultProgress = ProgressConfig.textZoom;
        // The shared preferences object is created lazily and cached on AppConfig for reuse.
        if (AppConfig.preferences == null)
            AppConfig.preferences = tempContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        SharedPreferences preferences = AppConfig.preferences;
        // The stored zoom under key ts defaults to the current ProgressConfig.textZoom; a value
        // below 50 is replaced by 100 and written back with a synchronous commit, so a stored 30
        // becomes 100 in memory and on disk.
        ProgressConfig.textZoom = preferences.getInt("ts", defaultProgress);
        if (ProgressConfig.textZoom <50)
        {
            ProgressConfig.textZoom = 100;
            tempContext = AppBootstrap.instance;
            if (tempContext==null) throw new IllegalStateException();
            if (AppConfig.preferences == null)
                AppConfig.preferences = tempContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            AppConfig.preferences.edit().putInt("ts", ProgressConfig.textZoom).commit();
        }
        this.settings.setTextZoom(ProgressConfig.textZoom);
        WebSettings settings = webview.getSettings();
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
        String userAgent = AppConfig.userAgent;
        // An empty configured user agent keeps the web view's default string.
        if (!"".equals(userAgent)) settings.setUserAgentString(AppConfig.userAgent);
        // The cache flag picks normal caching or no cache at all.
        settings.setCacheMode(AppConfig.cacheEnabled? WebSettings.LOAD_DEFAULT: WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // getDir creates the directory if it does not exist yet
        webview.getContext().getApplicationContext().getDir(TextDecoder.decodeTextSegment(decodeText("x5TDusSLx5rHnMSJeDViRHVjU0ZaR0xFZzJOaFkyaGxaR0xFZzJaaHhJVT3HmsecxInun4jDvMSN")), Context.MODE_MULTI_PROCESS).getPath();
        // Database files go under an app-private directory that getDir creates on demand.
        settings.setDatabasePath(webview.getContext().getDir(TextDecoder.decodeTextSegment(decodeText("7p+IZsSNx5rHnMSJWldYRWgyUml4SU5rWVhSaFltRnpaV1JpeElQSG5HVEVodz09x5rHnMSJw7nDvMSP")), Context.MODE_MULTI_PROCESS).getPath());
        // HTTP subresources are blocked on HTTPS pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setEnabled(true);
        webview.requestFocus();
        webview.requestFocus(View.FOCUS_DOWN);
        webview.requestFocusFromTouch();
        // The bar's range is 0 to 100, matching page progress values.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(chromeClient);

    }

    public final void animateProgress(int fromProgress, int toProgress, int durationMs)
    {
        // A running animation loses its update listeners before cancel so it pushes no more values
        // to the bar; its animator listener still receives the cancel and end notifications.
        if (progressAnimator != null && progressAnimator.isRunning())
        {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // Each call builds a fresh animator with a decelerating curve; for example
        // animateProgress(97, 100, 100) moves from 97 to 100 over 100 ms, slowing near the end.
        progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    // Base64-decodes the text and keeps the part after the separator; returns the input unchanged on failure
    public static String decodeText(String encryptedText)
    {
        try
        {
            // The decoded bytes are split on a three-character separator and element 1 is kept;
            // input with no separator yields only element 0, so the index throws and the catch
            // returns the input unchanged.
            String savedText[] = (new String(Base64.decode(encryptedText, Base64.DEFAULT))).split("\u01da\u01dc\u0109");
            encryptedText = savedText[1];
            // Escaped quotes and newlines become real characters, and literal backslash-r
            // sequences are dropped.
            encryptedText = encryptedText.replace("\\'", "'");
            encryptedText = encryptedText.replace("\\n", "\n");
            encryptedText = encryptedText.replace("\\r", "");
            return encryptedText;
        }
        catch (Exception ignored)
        {
        }
        return encryptedText;
    }
}
