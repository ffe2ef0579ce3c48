/*
 * Holds only the WebViewActivity it is exposed for and declares no methods of its own.
 */
package app.actions;

import app.boot.WebViewActivity;

// The page's JavaScript object.
public final class JavascriptBridge {
    public final WebViewActivity activity;

    public JavascriptBridge(WebViewActivity activity) {
        this.activity = activity;
    }
}
