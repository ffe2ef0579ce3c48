/*
 * Holds the app's settings as static fields with fixed defaults, plus helpers the browser screen
 * uses. These helpers check runtime permissions, save a Base64 payload to a file and pick a camera
 * photo file. The device code is a short hash tied to this device and package.
 * showActivationDialog shows it and wires an ActivationRequest to the button, and that request
 * uses read to turn the server reply into text.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

import rovy.pwih.R;

import app.boot.BrowserActivity;

/**
 * The app's settings, with their defaults.
 */
public final class AppConfig {

    // Home page(s); several are separated by commas and one is picked at random.
    public static String homeUrls = "https://www.example.com/";
    // X5 (Tencent) engine when true, the system WebView otherwise.
    public static boolean useX5 = true;

    public static boolean splashEnabled = false;
    public static boolean splashCheck = false;
    public static boolean showSkipButton = true;
    public static boolean showNotice = false;
    public static String noticeMessage = "";
    public static String noticeLink = "";
    public static boolean noticeCancelable = true;
    public static boolean backgroundTaskEnabled = false;
    public static String backgroundTaskUrl = "";
    public static boolean backgroundTaskFlag = false;
    public static boolean activationEnabled = false;
    public static String activationId = "";
    public static String activationUrl = "http://127.0.0.1:8765/activate";
    public static boolean confirmExit = false;
    public static boolean permissionsEnabled = false;
    /**
     * Four comma-separated boolean flags kept as one string.
     */
    public static String permissionFlags = "false,false,false,false";
    public static String umengAppKey = "";

    public static boolean showTopBar = true;
    public static boolean showBottomBar = true;
    public static boolean fullscreen = false;
    public static String statusBarColor = "";
    public static String orientation = "";
    public static boolean allowScreenshots = true;
    public static boolean backKeyNavigates = true;

    public static boolean downloadEnabled = true;
    public static boolean imageMenuEnabled = true;
    public static boolean cacheEnabled = true;
    public static boolean systemVideo = false;
    public static boolean showPopup = false;
    public static String userAgent = "";
    public static String allowedUrlParts = "";
    public static String customColor = "";
    public static String pageScript = "";
    public static boolean skipInitScript = false;
    public static boolean appendExtraScript = false;

    /**
     * Starts null; nothing in this class assigns it.
     */
    public static SharedPreferences preferences;

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Writes the Base64 data (a "data:...;base64," head is dropped) to the file at path.
    public static void saveDataUrl(String data, String path) throws IOException {
        // The head is cut only when the text starts with "data:" and has a comma, so
        // "data:x;base64,AAAA" becomes "AAAA". Plain Base64 is decoded as is, and Base64.decode
        // throws IllegalArgumentException on bad input.
        int comma = data.indexOf(",");
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // FileOutputStream replaces any existing file at path.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    // The file a camera photo is taken into, for the upload choice.
    public static void prepareOptions(BrowserActivity activity) {
        // getExternalFilesDir returns null when external storage is not available; internal app
        // storage is used then.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // The folder may not exist yet; the result of mkdirs is not checked.
        dir.mkdirs();
        // The millisecond clock makes the name unique per call, for example IMG_1700000000000.jpg.
        // The file itself is not created here; only its Uri is stored.
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        activity.cameraImageUri = Uri.fromFile(photo);
    }

    // Called before the image menu is shown.
    public static void onImageMenu(Activity activity) {
    }

    public static String getDeviceCode(Context context) {
        // ANDROID_ID plus the package name, so the same device gives a different code in each app.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName();
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(id.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Only the first 8 of the 32 hash bytes are used, which gives 16 upper-case hex
            // characters. "& 0xff" prints a negative byte such as -1 as "FF" rather than
            // sign-extended.
            for (int i = 0; i < 8; i++) {
                hex.append(String.format(Locale.ROOT, "%02X", hash[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives an empty device code rather than an exception.
            return "";
        }
    }

    // Shows the device code and asks for an activation code, which is sent with the device code
    // and the app's id to url; the server's answer is shown and the dialog stays open.
    public static void showActivationDialog(Activity activity, String id, String url) {
        String deviceCode = getDeviceCode(activity);
        EditText codeInput = new EditText(activity);
        // Not cancelable, so back or an outside touch cannot close it. The positive button gets a
        // null listener here because AlertDialog's own handler would dismiss the dialog on click.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.b6))
                .setMessage(deviceCode)
                .setView(codeInput)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ak), null)
                .create();
        dialog.show();
        // getButton returns null until the dialog is shown, so the listener is replaced only after
        // show. ActivationRequest then keeps the dialog open after a click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new ActivationRequest(activity, dialog, codeInput, deviceCode, id, url));
    }

    /**
     * A null stream gives "". Otherwise the stream is read to its end, closed by
     * try-with-resources, decoded as UTF-8 and trimmed.
     */
    static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8").trim();
        }
    }
}
