/*
 * Exposes methods to a page's JavaScript in the X5 view. down starts a download through the
 * owner's activity on the main thread, and getSource switches the shared AppBootstrap.enabled flag
 * when the page sends one of two expected texts. decodeText turns the stored encoded texts into
 * those expected values.
 */
package app.browser;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;

public final class X5JsBridge
{
    public final WebViewController owner;


    public X5JsBridge(final WebViewController owner)
    {
        this.owner = owner;
    }

    @JavascriptInterface
    public void down(final String url, final String fileName)
    {
        WebViewController webViewController = this.owner;
        // The owner's context must be a BrowserActivity, or the cast below throws
        // ClassCastException.
        Context context = webViewController.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 1));
    }

    @JavascriptInterface
    public void openImage(final String url)
    {
    }

    @JavascriptInterface
    public void getSource(String message)
    {
        // Only an exact match with the decoded enable text sets the flag; any other text leaves it
        // unchanged, except the disable text below.
        String enableValue = decodeText("x5ZmxI9ix5bEj3RydWVix5bEj2bHmsSR");
        if (enableValue.equals(message))
        {
            AppBootstrap.enabled = true;
        }

        else
        {
            String disableValue = decodeText("Ze6fiMSRYseWxI9mYWxzZWLHlsSPY8eYxJM=");
            if (disableValue.equals(message))
            {
                // In this branch message never equals enableValue, so this always stores false.
                AppBootstrap.enabled = enableValue.equals(message);
            }
        }
    }

    // Base64-decodes the text and keeps the part after the separator; returns the input unchanged on failure
    public static String decodeText(String encryptedText)
    {
        try
        {
            // Base64.decode throwing, or a decoded text with no separator and so no element 1,
            // lands in the catch and returns the input as given; any text after a second separator
            // is dropped.
            String savedText[] = (new String(Base64.decode(encryptedText, Base64.DEFAULT))).split("b\u01d6\u010f");
            encryptedText = savedText[1];
            // Turns escaped quote and newline sequences into real characters and removes escaped
            // carriage returns.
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
