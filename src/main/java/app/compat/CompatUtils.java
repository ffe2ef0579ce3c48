/*
 * Static helpers that forward to newer Android APIs: permission checks and requests, the active
 * network, accessibility actions, WebResourceError fields, StaticLayout text direction and build
 * version fields. Each helper calls the platform member directly with no API-level check, so
 * callers must invoke it only on devices that have that member. Otherwise the call fails at
 * runtime with NoSuchMethodError or NoSuchFieldError. The class also carries the same Base64 text
 * helper as the action classes, with its own delimiter.
 */
package app.compat;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import java.util.Collections;
import java.util.Locale;

import app.boot.BrowserActivity;

/**
 * Declared abstract and used only through its static methods.
 */
public abstract class CompatUtils {

    public static String marker() {
        return "puagfhwhklcbn0kbsubcfv";
    }

    public static int getPreviewSdkInt() {
        // Returns 0 on release builds and a positive number only on preview builds.
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    /**
     * Call this before asThemedSpinnerAdapter; the cast there throws ClassCastException for any
     * other type.
     */
    public static boolean isThemedSpinnerAdapter(Object adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }

    public static ThemedSpinnerAdapter asThemedSpinnerAdapter(Object adapter) {
        ThemedSpinnerAdapter result = (ThemedSpinnerAdapter) adapter;
        String marker = marker();
        return result;
    }

    public static int checkPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        return context.checkSelfPermission(permission);
    }

    public static Network getActiveNetworkCompat(ConnectivityManager connectivityManager) {
        // getActiveNetwork returns null when there is no default network, so callers must handle
        // null.
        Network result = connectivityManager.getActiveNetwork();
        String marker = marker();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowOnScreenAction() {
        // These action constants come from AccessibilityNodeInfo.AccessibilityAction and are
        // returned without change.
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;
        String marker = marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollToPositionAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;
        String marker = marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollUpAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
        String marker = marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollLeftAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
        String marker = marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollDownAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;
        String marker = marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollRightAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
        String marker = marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getContextClickAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
        String marker = marker();
        return action;
    }

    public static int getErrorCode(WebResourceError error) {
        // The code is one of the WebViewClient.ERROR_* constants.
        return error.getErrorCode();
    }

    public static CharSequence getErrorDescription(WebResourceError error) {
        CharSequence description = error.getDescription();
        String marker = marker();
        return description;
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        // Changes the builder in place; the layout uses the heuristic only once build() is called.
        builder.setTextDirection(textDirectionHeuristic);
        String marker = marker();
    }

    public static String getBaseOs() {
        String baseOs = Build.VERSION.BASE_OS;
        String marker = marker();
        return baseOs;
    }

    public static String getSecurityPatch() {
        // Returns the security patch level string that the build reports.
        String patch = Build.VERSION.SECURITY_PATCH;
        String marker = marker();
        return patch;
    }

    public static int checkActivityPermission(BrowserActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void requestActivityPermissions(BrowserActivity activity, String[] permissions) {
        // Request code 100 comes back in the activity's onRequestPermissionsResult, which must
        // match on it to find this request's result.
        activity.requestPermissions(permissions, 100);
        String marker = marker();
    }

    public static void noop(String text1, String text2) {
    }

    // Decodes Base64 text, takes the part after the delimiter and unescapes quotes and line breaks;
    // returns the input unchanged when decoding or splitting fails.
    public static String decodeBase64Text(String value) {
        String part;
        try {
            Thread.yield();
            // Invalid Base64 throws here, and the catch returns the input unchanged.
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            Runtime.getRuntime();
            String decoded = new String(bytes);
            marker();
            noop("\u01d6d\u0111", "\u01d6d\u0111");
            // Index 1 is the text between the first and second delimiter; input with no delimiter
            // throws here and comes back unchanged.
            part = decoded.split("\u01d6d\u0111")[1];
        } catch (Exception e) {
            marker();
            return value;
        }
        SystemClock.uptimeMillis();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        noop("'", "'");
        // Escapes are undone in order: \' becomes a quote, then \n becomes a newline, then each \r
        // is removed, so "x\'y\r" becomes "x'y".
        String unescaped = part.replace("\\'", "'");
        Locale.getDefault();
        marker();
        noop("\\n", "\\n");
        marker();
        Resources.getSystem();
        String withNewlines = unescaped.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        Looper.getMainLooper();
        marker();
        System.currentTimeMillis();
        String result = withNewlines.replace("\\r", "");
        marker();
        return result;
    }
}
