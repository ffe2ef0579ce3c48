/*
 * Routes a Tencent X5 WebView's page events either to a BrowserActivity (mode 0) or to a
 * WebViewController (any other mode), casting the shared target field to match. In mode 0, a
 * finished page tints the progress bar from a sampled pixel and refreshes the navigation buttons,
 * then runs configured and decoded JavaScript in the activity's web view. Link clicks are filtered
 * against a comma-separated allow list read from AppConfig. In the other modes, the controller's
 * progress bar is shown when a load starts in the view and hidden when the page finishes, and the
 * host gets the address or title. Links are either handed to another app through an Intent or
 * loaded in place. Global settings come from AppConfig static fields read on each callback, so
 * changes there affect the next event without rebuilding the dispatcher.
 */
package app.actions;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.settings.ProgressConfig;

import app.config.AppConfig;

import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.browser.WebViewController;

public final class WebViewDispatcher extends WebViewClient {
    /**
     * Selects the behaviour of every callback: 0 is the activity path, and every other value,
     * including 1, takes the controller path or the base-class default.
     */
    public final int mode;
    /**
     * Must be a BrowserActivity when mode is 0 and a WebViewController otherwise; callbacks cast
     * it without checking, so a mismatch throws ClassCastException at the first event that uses
     * it.
     */
    public final Object target;

    /**
     * Stores the mode and target once; both are final, so one dispatcher serves one view for its
     * lifetime.
     */
    public WebViewDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyText();
    }

    // Decodes a Base64 payload and unescapes its text; returns the input unchanged if decoding fails.
    public static String decodeBase64(String encoded) {
        String text;
        // Base64.decode throws IllegalArgumentException on malformed input, and parts[1] throws
        // when the decoded text splits into fewer than two pieces; both land in the catch, so
        // callers get the encoded string back instead of an exception.
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(bytes);
            emptyText();
            VelocityTracker.obtain();
            String[] parts = decoded.split("");
            Calendar.getInstance();
            text = parts[1];
        } catch (Exception e) {
            emptyText();
            return encoded;
        }
        Calendar.getInstance();
        emptyText();
        ignore("\\'", "\\'");
        emptyText();
        ignore("'", "'");
        // Escaped quotes, a backslash followed by an apostrophe, become plain apostrophes, so
        // it\'s turns into it's.
        String unescaped = text.replace("\\'", "'");
        emptyText();
        ignore("", "");
        emptyText();
        Thread.yield();
        String withBreaks = unescaped.replace("", "\n");
        ViewConfiguration.getPressedStateDuration();
        emptyText();
        ignore("", "");
        emptyText();
        ignore("", "");
        String result = withBreaks.replace("", "");
        Resources.getSystem();
        emptyText();
        return result;
    }

    public static void ignore(String first, String second) {}

    public static String emptyText() {
        return "";
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        // Both branches defer to the base class, so resource loads behave the same in every mode.
        switch (mode) {
            case 1:
                super.onLoadResource(webView, s);
                emptyText();
                return;
            default:
                super.onLoadResource(webView, s);
                emptyText();
                return;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        switch (mode) {
            case 0:
                super.onPageFinished(webView, s);
                // An empty custom colour means none was configured, so the bar colour is taken
                // from the rendered page instead.
                String color = AppConfig.customColor;
                emptyText();
                Thread.currentThread();
                String extraScript = "";
                if ("".equals(color)) {
                    // The drawing cache can be null when caching is off or nothing has been drawn;
                    // the pixel at x=100, y=3 near the top edge is then skipped rather than read.
                    Bitmap bitmap = webView.getDrawingCache();
                    if (bitmap != null) ProgressConfig.applyColor((BrowserActivity) target, bitmap.getPixel(100, 3));
                }

                BrowserActivity activity = (BrowserActivity) target;
                // Posts message 0 to the activity's handler five seconds after each finished page;
                // repeated page loads queue one message each.
                activity.delayHandler.sendEmptyMessageDelayed(0, 5000);
                // Build.VERSION.SDK is the API level as a string; JELLY_BEAN is 16, so navigation
                // buttons are refreshed only on API 16 or later.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                    activity.updateNavButtons();
                // Scripts run in this order: the configured page script, then the init script
                // unless skipped, then the combined script below.
                if (!"".equals(AppConfig.pageScript))
                    activity.x5TrackingWebView.evaluateJavascript(AppConfig.pageScript, null);
                if (!AppConfig.skipInitScript) {
                    emptyText();
                    Executors.defaultThreadFactory();
                    activity.x5TrackingWebView.evaluateJavascript(TextDecoder.decodeTextPayload(decodeBase64("")), null);
                }

                emptyText();
                ignore("", "");
                // The combined script is the first decoded payload, then the optional extra
                // payload, then a final payload, all evaluated in one call so they share a single
                // evaluation.
                StringBuilder script = new StringBuilder(TextDecoder.decodeTextPayload(decodeBase64("")));
                if (AppConfig.appendExtraScript) {
                    emptyText();
                    extraScript = TextDecoder.decodeTextPayload(decodeBase64(""));
                }
                script.append(extraScript);
                emptyText();
                Parcel.obtain();
                activity.x5TrackingWebView.evaluateJavascript(script
                        .append(TextDecoder.decodeTextPayload(decodeBase64("")))
                        .toString(), null);
                emptyText();
                return;
            default:
                // Controller modes end a load by hiding the progress bar and revealing the view,
                // undoing what the URL-loading path switched on.
                WebViewController controller = (WebViewController) target;
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);

                if (controller.pageHost != null) {
                    // The host receives the page title here, while onPageStarted in mode 1 passes
                    // it the URL.
                    controller.pageHost.setAddressAndLoad(webView.getTitle());
                }

                super.onPageFinished(webView, s);
                emptyText();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        switch (mode) {
            case 1:
                // Mode 1 reports the new URL to the host and skips the base onPageStarted call.
                if (((WebViewController) target).pageHost != null) {
                    ((WebViewController) target).pageHost.setAddressAndLoad(s);
                }
                emptyText();
                return;
            default:
                super.onPageStarted(webView, s, bitmap);
                emptyText();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        // Both branches call the base handler, so load errors are treated alike in every mode.
        switch (mode) {
            case 1:
                super.onReceivedError(webView, i, s, s1);
                emptyText();
                return;
            default:
                super.onReceivedError(webView, i, s, s1);
                emptyText();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslerrorhandler, SslError sslerror) {
        switch (mode) {
            case 1:
                // Mode 1 cancels the load on any certificate error; other modes leave the decision
                // to the base class.
                sslerrorhandler.cancel();
                emptyText();
                return;
            default:
                super.onReceivedSslError(webView, sslerrorhandler, sslerror);
                emptyText();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        switch (mode) {
            case 1:
                emptyText();
                // Returning null lets the WebView fetch the resource itself, with no interception.
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, s);
                emptyText();
                return response;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // Mode 1 funnels the request-based callback into the string overload, whose
                // default branch then handles it, so both callback forms share one routing rule.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0:
                BrowserActivity activity = (BrowserActivity) target;
                // Lower-casing first makes the support check case-insensitive; unsupported URLs go
                // to another app via openExternalIntent.
                if (BrowserActivity.isSupportedUrl(activity, url.toLowerCase())) {
                    emptyText();
                    if (!AppConfig.allowedUrlParts.equals("")) {
                        emptyText();
                        ignore(",", ",");
                        boolean contains = false;
                        // Each comma-separated part is matched case-insensitively as a substring.
                        // For example, "shop,pay" accepts any URL containing "Shop". An empty
                        // middle part, as in "a,,b", matches every URL, and trailing empty parts
                        // are dropped by split.
                        for (String s1 : AppConfig.allowedUrlParts.split(",")) {
                            if (url.toLowerCase().contains(s1.toLowerCase())) {
                                contains = true;
                                break;
                            }
                        }

                        // Returning true after opening the external browser stops the WebView from
                        // loading a URL outside the allow list.
                        if (!contains) {
                            BrowserActivity.openInBrowser(activity.mSelf, url);
                            return true;
                        }
                    }

                    // Supported URLs that pass the allow list, or any supported URL when the list
                    // is empty, load in this WebView.
                    return false;
                } else {
                    BrowserActivity.openExternalIntent(activity, url);
                    return true;
                }
            default:
                // URLs that are not handed to another app are loaded in the view itself.
                loadInView: {
                    Uri uri;
                    boolean matchesFirstPrefix;
                    // Each break leaves the labelled block and lands in the progress-reset block,
                    // which returns false so the WebView loads the URL itself; URLs starting with
                    // either decoded prefix or ftp take this route.
                    try {
                        emptyText();
                        Parcel.obtain();
                        if (url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                            break loadInView;
                        }
                        emptyText();
                        ignore("", "");
                        if (url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                            break loadInView;
                        }
                        emptyText();
                        Collections.emptyList();
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }

                        uri = Uri.parse(url);
                        // A URL with no scheme cannot be dispatched as an Intent, so it also stays
                        // in the view.
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        emptyText();
                        ignore("", "");
                        matchesFirstPrefix = url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")));
                    } catch (Exception ignored) {
                        // Any failure while checking prefixes or parsing is treated like a plain
                        // page and loaded in place.
                        break loadInView;
                    }

                    emptyText();
                    ignore("", "");
                    String prefix = TextDecoder.decodeTextPayload(decodeBase64(""));
                    try {
                        if (!matchesFirstPrefix) {
                            emptyText();
                            SystemClock.uptimeMillis();
                            if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                                emptyText();
                                ignore("", "");
                                if (!url.startsWith("")) {
                                    emptyText();
                                    ignore("", "");
                                    if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                                        emptyText();
                                        ignore("", "");
                                        if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                                            emptyText();
                                            ignore("", "");
                                            if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                                                emptyText();
                                                ignore("", "");
                                                if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                                                    emptyText();
                                                    SystemClock.elapsedRealtime();
                                                    if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                                            && !url.startsWith(prefix)) {
                                                        emptyText();
                                                        ignore("", "");
                                                        if (!url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        emptyText();
                        ignore("", "");
                        // Builds an Intent from a decoded action and the parsed URI. If
                        // startActivity throws, for example because no app handles it, the empty
                        // catch falls through to loading the URL in the view.
                        String action = TextDecoder.decodeTextPayload(decodeBase64(""));
                        ((WebViewController) target).context.startActivity(new Intent(action, uri));
                        return true;
                    } catch (Exception ignored) {
                    }
                }
                {
                    // Resets the bar to 0 and animates it from 0 toward 95 with 400 as the final
                    // argument. The bar stays short of full until onPageFinished hides it.
                    WebViewController controller = (WebViewController) target;
                    controller.progress = 0;
                    controller.progressBar.setProgress(0);
                    controller.progressBar.setVisibility(View.VISIBLE);
                    controller.animateProgress(0, 95, 400);
                    return false;
                }
        }
    }
}
