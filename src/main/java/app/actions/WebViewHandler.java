/*
 * Drives a system WebView, with mode choosing the owner behind target. Mode 0 treats target as the
 * BrowserActivity: on page finish it tints the progress colour, schedules a delayed message,
 * updates navigation buttons and injects scripts, and it filters URLs against the allowed list.
 * Mode 1 treats target as a BrowserView: it keeps the host's address and the progress bar in step
 * with loads, and it hands some URL schemes to other apps. Every override calls the superclass
 * where its mode has no branch.
 */
package app.actions;

import static app.actions.WebViewDispatcher.decodeBase64;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.browser.BrowserView;
import app.config.AppConfig;
import app.settings.ProgressConfig;

/**
 * The system-WebView twin of {@link WebViewDispatcher}: mode 0 for the BrowserActivity, mode 1 for a BrowserView.
 */
@SuppressWarnings("deprecation")
public final class WebViewHandler extends WebViewClient {
    public final int mode;
    public final Object target;

    public WebViewHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        switch (mode) {
            case 0:
                super.onPageFinished(webView, s);
                String extraScript = "";
                // With no custom colour set, the progress colour is taken from the pixel at (100,
                // 3) of the page's drawing cache; a null cache skips this, and a cache narrower
                // than 101 or shorter than 4 pixels makes getPixel throw.
                if ("".equals(AppConfig.customColor)) {
                    Bitmap bitmap = webView.getDrawingCache();
                    if (bitmap != null) ProgressConfig.applyColor((BrowserActivity) target, bitmap.getPixel(100, 3));
                }

                BrowserActivity activity = (BrowserActivity) target;
                // Message 0 reaches delayHandler 5000 ms after each finished page.
                activity.delayHandler.sendEmptyMessageDelayed(0, 5000);
                // Build.VERSION.SDK is the API level as a string; the buttons are updated only
                // from JELLY_BEAN (16) up.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                    activity.updateNavButtons();
                // The configured page script runs only when it is non-empty.
                if (!"".equals(AppConfig.pageScript))
                    activity.h5TouchWebView.evaluateJavascript(AppConfig.pageScript, null);
                if (!AppConfig.skipInitScript) {
                    activity.h5TouchWebView.evaluateJavascript(TextDecoder.decodeTextPayload(decodeBase64("")), null);
                }

                // The final script is built from three decoded payloads; the middle one is added
                // only when appendExtraScript is set, otherwise it stays the empty string, and all
                // three run in one evaluate call.
                StringBuilder script = new StringBuilder(TextDecoder.decodeTextPayload(decodeBase64("")));
                if (AppConfig.appendExtraScript) {
                    extraScript = TextDecoder.decodeTextPayload(decodeBase64(""));
                }
                script.append(extraScript);
                activity.h5TouchWebView.evaluateJavascript(script
                        .append(TextDecoder.decodeTextPayload(decodeBase64("")))
                        .toString(), null);
                return;
            default:
                BrowserView browserView = (BrowserView) target;
                // Hides the bar and shows the page once loading is done.
                browserView.progressBar.setVisibility(View.GONE);
                browserView.webView.setVisibility(View.VISIBLE);

                if (browserView.host != null) {
                    // The host receives the page's title here, while onPageStarted gives it the
                    // URL.
                    browserView.host.setAddressAndLoad(webView.getTitle());
                }

                super.onPageFinished(webView, s);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        switch (mode) {
            // Mode 1 passes the starting URL to the host and skips the superclass call.
            case 1:
                if (((BrowserView) target).host != null) {
                    ((BrowserView) target).host.setAddressAndLoad(s);
                }
                return;
            default:
                super.onPageStarted(webView, s, bitmap);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (mode) {
            case 1:
                // Mode 1 always cancels, so a page with a certificate error does not load in a
                // BrowserView.
                sslErrorHandler.cancel();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        switch (mode) {
            case 1:
                // Null lets the view fetch every request itself.
                return null;
            default:
                return super.shouldInterceptRequest(webView, s);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // Mode 1 routes the request form into the string form so both API paths share one
                // decision.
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
                // A supported URL, checked in lower case, stays in the view unless allowedUrlParts
                // is set and none of its parts matches. Any other URL goes to another app and true
                // stops the view from loading it.
                if (BrowserActivity.isSupportedUrl(activity, url.toLowerCase())) {
                    if (!AppConfig.allowedUrlParts.equals("")) {
                        boolean contains = false;
                        for (String s1 : AppConfig.allowedUrlParts.split(",")) {
                            if (url.toLowerCase().contains(s1.toLowerCase())) {
                                contains = true;
                                break;
                            }
                        }

                        if (!contains) {
                            BrowserActivity.openInBrowser(activity.mSelf, url);
                            return true;
                        }
                    }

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
                    try {
                        if (url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                            break loadInView;
                        }
                        if (url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                            break loadInView;
                        }
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }

                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        matchesFirstPrefix = url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")));
                    } catch (Exception ignored) {
                        break loadInView;
                    }

                    String prefix = TextDecoder.decodeTextPayload(decodeBase64(""));
                    try {
                        if (!matchesFirstPrefix
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                && !url.startsWith("")
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))
                                && !url.startsWith(prefix)
                                && !url.startsWith(TextDecoder.decodeTextPayload(decodeBase64("")))) {
                            // A URL matching none of the listed prefixes is swallowed: true means
                            // the view does not load it and no app is started.
                            return true;
                        }
                        // A matching URL is started as an Intent with a decoded action and the
                        // parsed uri; if starting it throws, the catch falls through to loading
                        // the URL in the view.
                        String action = TextDecoder.decodeTextPayload(decodeBase64(""));
                        ((BrowserView) target).context.startActivity(new Intent(action, uri));
                        return true;
                    } catch (Exception ignored) {
                    }
                }
                {
                    BrowserView browserView = (BrowserView) target;
                    // Progress returns to 0 before animateProgress so each new load starts from an
                    // empty bar.
                    browserView.progress = 0;
                    browserView.progressBar.setProgress(0);
                    browserView.progressBar.setVisibility(View.VISIBLE);
                    browserView.animateProgress(0, 95, 400);
                    return false;
                }
        }
    }
}
