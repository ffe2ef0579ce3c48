/*
 * Runs the app's main browser screen. onCreate reads AppConfig to set up the window, inflates the
 * layout, and wires the toolbar and popup buttons to listener objects that call back into this
 * activity. It also registers for EventBus messages and, when configured, starts a background
 * task, an activation check and a splash countdown. Two web views are held at once, and
 * currentView decides which one receives every load, back, upload and destroy call: a
 * DecodingWebView routes calls to x5TrackingWebView, anything else to h5TouchWebView. File chooser
 * results come back through onActivityResult and go to whichever upload callback field is set, and
 * that field is then cleared.
 */
package app.boot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.ClickHandler;
import app.actions.CountdownTimer;
import app.actions.CancelDialogListener;
import app.actions.DialogActionListener;
import app.actions.DialogBuilder;
import app.actions.EnterKeyListener;
import app.actions.NavigationClickListener;

import app.browser2.DecoderUtil;
import app.browser2.EventMessage;
import app.browser2.LinkMenuChoiceListener;
import app.browser2.NegativeButtonListener;
import app.browser2.BackgroundTask;
import app.browser2.PreferenceCache;

import app.worker.ActionTask;
import app.worker.AddressTextWatcher;
import app.worker.EditTouchListener;
import app.worker.FocusListener;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.dialog.DialogParams;
import app.compat.CompatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.support.DelayHandler;

import app.compat.CutoutHelper;

import app.prompt.ExpiryClickListener;

import app.tasks.UrlOpenTask;

import app.config.AppConfig;

import app.boot.widget.DecodingWebView;
import app.boot.web.TouchWebView;
import app.boot.web.TrackingWebView;

import org.greenrobot.eventbus.ThreadMode;

import rovy.pwih.R;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Deprecation warnings are suppressed because the class uses Build.SERIAL, Build.VERSION.SDK,
 * Resources.getDrawable(int), ImageButton.setAlpha(int) and the Date(String) constructor, all
 * deprecated platform APIs.
 */
@SuppressWarnings("deprecation")
public class BrowserActivity extends Activity {

    /**
     * Base64-decodes the argument, splits the decoded text and keeps element 1, then applies three
     * replace passes. If decoding fails or the split array has no index 1, the exception is caught
     * and the argument comes back unchanged. Every decodeString result in this class is then
     * passed through TextDecoder.decodeTextSegment before it is used, except in the status
     * comparisons in onCreate and the orientation check.
     */
    public static String decodeString(String s) {
        try {
            byte[] decodedBytes = Base64.decode(s, Base64.DEFAULT);
            String output = new String(decodedBytes);
            String[] arr = output.split("");
            s = arr[1];
        } catch (Exception e) {
            return s;
        }
        return s.replace("\\'", "'")
                .replace("", "\n")
                .replace("", "");
    }

    public static String emptyString() {
        return "";
    }

    /**
     * The body is empty, so calls to it produce no output and have no side effects.
     */
    public static void debugLog(String tag, String msg) {
    }

    /**
     * Set in onCreate from the launching intent's data URI. When it is non-null, loadHomePage
     * loads it in place of the computed home address, while currentUrl still keeps that computed
     * address.
     */
    public URL url;
    public WebView plainWebView;
    public LinearLayout contentLayout;
    public FrameLayout fallbackLayout;
    public FrameLayout errorLayout;
    public TextView jumpButton;
    /**
     * Holds the chosen home address with the device token query parameter appended. It is rebuilt
     * from scratch on every loadHomePage call.
     */
    public String currentUrl = "";
    /**
     * Selects the engine for every navigation call. While it is null, loadUrl does nothing,
     * onNewIntent ignores incoming data and onBackPressed goes straight to exitApp.
     */
    public ViewGroup currentView;
    public EditText addressBar;
    /**
     * Stays null until initProgressBar looks it up in the inflated layout.
     */
    public ProgressBar progressBar = null;
    public ViewGroup toolbarLayout;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton homeButton;
    public TrackingWebView x5TrackingWebView;
    /**
     * Single-URI upload callback for the X5 view. onActivityResult answers it with data.getData()
     * for request 10000, or with cameraImageUri for request 11.
     */
    public ValueCallback uploadCallback;
    /**
     * Multi-URI upload callback for the X5 view. onActivityResult takes it in preference to
     * uploadCallback whenever both are set.
     */
    public ValueCallback uploadCallbackArray;
    /**
     * Image location handed to the waiting upload callback when a request with code 11 returns
     * RESULT_OK.
     */
    public Uri cameraImageUri;
    public ImageButton moreButton;
    public ImageView logoImage;
    public PopupWindow popupWindow;
    public TouchWebView h5TouchWebView;
    /**
     * Upload callback used when currentView is not a DecodingWebView. It is always answered with a
     * Uri array or with null.
     */
    public android.webkit.ValueCallback uploadCallbackWebkit;

    /**
     * Assigned first thing in onCreate. exitApp and applyFullscreen read it, so they must not run
     * before onCreate.
     */
    public BrowserActivity mSelf;
    /**
     * Both entries are computed once, when the class is loaded.
     */
    public static final String[] DEFAULT_URL_PREFIXES = {
            TextDecoder.decodeTextSegment(decodeString("")),
            TextDecoder.decodeTextSegment(decodeString(""))};
    /**
     * Static, so the value survives activity recreation within the same process. Its starting
     * value is the class-load time, not the first back press.
     */
    public static long exitPressTime = System.currentTimeMillis();
    /**
     * Holds the permission dialog. checkPermission dismisses and clears any previous one before
     * creating another, so at most one dialog from that method is showing.
     */
    public AlertDialog dialog;

    public TextView titleView;
    public Button leftBtn, rightBtn, centerBtn;
    public View header;

    /**
     * Its pending messages are removed in onDestroy, so none of them is delivered to a destroyed
     * activity.
     */
    public final DelayHandler delayHandler = new DelayHandler(this);

    public final Handler uiHandler = AppBootstrap.mainHandler;

    /**
     * Written by checkPermission, and later by onRequestPermissionsResult for request code 1,
     * after the user answers the system prompt.
     */
    public boolean isStorageGranted = false;

    /**
     * Returns the grant state known at call time. On API 30 and up it asks whether all-files
     * access is held. On API 23 and below it reports granted with no check. Between the two it
     * checks one runtime permission. When access is missing, a dialog is shown and false is
     * returned at once, so the user's later answer only reaches isStorageGranted through
     * onRequestPermissionsResult.
     */
    public final boolean checkPermission() {
        isStorageGranted = false;
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                //有权限的逻辑
                isStorageGranted = true;
            } else {
                //无权限
                if (dialog != null) {
                    // The old dialog is dismissed before the reference is replaced, so it is not
                    // left on screen with no reference to it.
                    dialog.dismiss();
                    dialog = null;
                }

                // 设置Title和Message
                app.dialog.DialogBuilder builder = new app.dialog.DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                // Action code 1 is bound to the positive button and action code 0 to the secondary
                // one. DialogActionListener uses the code to choose what to do.
                DialogActionListener dialogListener = new DialogActionListener(this, 1);
                params.positiveText = params.context.getText(R.string.ai);
                params.positiveListener = dialogListener;
                builder.setSecondaryButton(new DialogActionListener(this, 0));

                dialog = builder.create();
                dialog.show();
            }
        } else if (Build.VERSION.SDK_INT <= 23) {
            isStorageGranted = true;
        } else {
            int read = CompatUtils.checkActivityPermission(this, TextDecoder.decodeTextSegment(decodeString("")));
            if (read == PackageManager.PERMISSION_GRANTED) {
                //有权限的逻辑
                isStorageGranted = true;
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // 设置Title和Message
                app.dialog.DialogBuilder builder = new app.dialog.DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                // On APIs 24 to 29 only a secondary button is added, and it uses action code 2.
                builder.setSecondaryButton(new DialogActionListener(this, 2));

                dialog = builder.create();
                dialog.show();
            }
        }

        return isStorageGranted;
    }


    /**
     * Returns early when there is no X5 view or when its extension object is null. Otherwise it
     * passes a bundle holding two boolean flags and the int 2 to the extension's invokeMiscMethod.
     */
    public final void setX5Options() {
        if (x5TrackingWebView == null) {
            return;
        }
        if (x5TrackingWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean(TextDecoder.decodeTextSegment(decodeString("")), true);
            data.putBoolean(TextDecoder.decodeTextSegment(decodeString("")), false);
            data.putInt(TextDecoder.decodeTextSegment(decodeString("")), 2);
            IX5WebViewExtension ext = x5TrackingWebView.getX5WebViewExtension();
            ext.invokeMiscMethod(TextDecoder.decodeTextSegment(decodeString("")), data);
        }
    }

    /**
     * Without confirmExit, exiting takes two back presses within 2000 ms. Example: exitPressTime
     * is 5000 and a press comes at 10000; the gap of 5000 is over 2000, so a toast shows and
     * exitPressTime becomes 10000. A press at 11500 gives a gap of 1500, so the activity finishes
     * and the process ends.
     */
    public final void exitApp() {
        if (!AppConfig.confirmExit) {
            if ((System.currentTimeMillis() - exitPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                exitPressTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) runs straight after finish(), so the whole process stops rather
                // than only this activity.
                System.exit(0);
            }
            return;
        }

        // This path uses the DialogBuilder from app.actions. Its fields are assigned directly and
        // it shows itself, unlike the app.dialog builder used elsewhere, which exposes a params
        // object and a create() call.
        final DialogBuilder builder = new DialogBuilder(this);
        builder.title = mSelf.getString(R.string.b6);
        builder.message = getString(R.string.an);
        builder.positiveText = mSelf.getString(R.string.ak);
        // Action code 5 handles the confirm button and code 4 the cancel button.
        final DialogActionListener confirmListener = new DialogActionListener(this, 5);
        builder.positiveListener = confirmListener;
        final DialogActionListener listener = new DialogActionListener(this, 4);
        builder.negativeText = getString(R.string.az);
        builder.negativeListener = listener;
        builder.show();
    }

    // 请求必要权限
    public final void requestRequiredPermissions() {
        // The analytics SDK is initialised only when an app key is configured, and it is passed a
        // null push secret.
        if (!AppConfig.umengAppKey.equals("")) {
            // 友盟统计初始化
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }

        // The permission request happens only when permissions are enabled and the device runs an
        // API above Lollipop.
        if (AppConfig.permissionsEnabled) {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String config = AppConfig.permissionFlags;
                boolean isOptionChecked = false;
                // permissionFlags must hold exactly four comma-separated booleans, one per
                // permission group; any other count skips the request entirely.
                // Boolean.parseBoolean accepts only "true" in any case, so "1" or " true" with a
                // leading space counts as false. Example: "true,false,true,false" adds the first
                // and third groups.
                String[] split = config.split(",");

                ArrayList<String> applyPermissionList = new ArrayList<>();

                if (split.length == 4) {
                    boolean firstGroup = Boolean.parseBoolean(split[0]);
                    boolean secondGroup = Boolean.parseBoolean(split[1]);
                    boolean thirdGroup = Boolean.parseBoolean(split[2]);
                    boolean fourthGroup = Boolean.parseBoolean(split[3]);

                    if (firstGroup) {
                        String firstPermission = TextDecoder.decodeTextSegment(decodeString(""));
                        int read = CompatUtils.checkActivityPermission(BrowserActivity.this, firstPermission);
                        String secondPermission = TextDecoder.decodeTextSegment(decodeString(""));
                        // The flag is set when either of the pair is missing. Both names are added
                        // to the list either way, so once anything is missing, already granted
                        // permissions are requested again along with it.
                        if (read != PackageManager.PERMISSION_GRANTED || CompatUtils.checkActivityPermission(BrowserActivity.this, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                            isOptionChecked = true;
                        }
                        applyPermissionList.add(firstPermission);
                        applyPermissionList.add(secondPermission);
                    }

                    if (secondGroup) {
                        String permission = TextDecoder.decodeTextSegment(decodeString(""));
                        // Once an earlier group has set the flag, the short-circuit skips this
                        // group's own check, but the permission is still added to the list.
                        if (isOptionChecked || CompatUtils.checkActivityPermission(BrowserActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            isOptionChecked = true;
                        }

                        applyPermissionList.add(permission);
                    }

                    if (thirdGroup) {
                        String permission = TextDecoder.decodeTextSegment(decodeString(""));
                        if (isOptionChecked || CompatUtils.checkActivityPermission(BrowserActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            isOptionChecked = true;
                        }

                        applyPermissionList.add(permission);
                    }

                    if (fourthGroup) {
                        String laterPermission = TextDecoder.decodeTextSegment(decodeString(""));
                        String earlierPermission = TextDecoder.decodeTextSegment(decodeString(""));
                        if (isOptionChecked || CompatUtils.checkActivityPermission(BrowserActivity.this, earlierPermission) != PackageManager.PERMISSION_GRANTED || CompatUtils.checkActivityPermission(BrowserActivity.this, laterPermission) != PackageManager.PERMISSION_GRANTED) {
                            isOptionChecked = true;
                        }

                        // The earlier permission goes into the list before the later one, whatever
                        // order they were checked in.
                        applyPermissionList.add(earlierPermission);
                        applyPermissionList.add(laterPermission);
                    }


                    // A single request covers every enabled group, and it is sent only if at least
                    // one permission in it is missing.
                    if (isOptionChecked) {
                        CompatUtils.requestActivityPermissions(BrowserActivity.this, applyPermissionList.toArray(new String[0]));
                    }
                }
            }
        }
    }

    /**
     * Needs setContentView to have run, because findViewById returns null before the layout is
     * inflated. The maximum is 100 so progress can be set as a percentage. If loading the custom
     * drawable throws, the bar keeps its default look.
     */
    public final void initProgressBar() {
        // 添加进度条
        progressBar = findViewById(R.id.dn);
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the URL has been handled here and false to leave it to the caller. When
     * downloads are disabled it shows a message and returns false. For one scheme prefix it shows
     * a message and, for a narrower prefix, posts a built script to the current view. Any other
     * URL is probed with an HTTP GET and checked against two response headers before UrlOpenTask
     * mode 3 opens it.
     */
    public final boolean openUrlOrDownload(Activity context, String url) {
        if (!AppConfig.downloadEnabled) {
            DecoderUtil.showMessage(context, context.getString(R.string.ax));
            return false;
        }

        // For this prefix true is returned whether or not the narrower prefix matched. That keeps
        // such URLs from reaching the network probe.
        if (url.startsWith(TextDecoder.decodeTextSegment(decodeString("")))) {
            DecoderUtil.showMessage(this, context.getString(R.string.bb));
            if (url.startsWith(TextDecoder.decodeTextSegment(decodeString("")))) {
                String hiddenURL = TextDecoder.decodeTextSegment(decodeString(""));
                // The script text puts the URL in two places between fixed pieces. It is posted to
                // currentView, so ActionTask mode 7 runs on the UI thread.
                hiddenURL += url + TextDecoder.decodeTextSegment(decodeString("")) + url;
                hiddenURL += TextDecoder.decodeTextSegment(decodeString(""));
                currentView.post(new ActionTask(this, 7, TextDecoder.decodeTextSegment(decodeString("")) + hiddenURL));
            }
            return true;
        }


        HttpURLConnection conn = null;
        try {
            URL httpLink = new URL(url);
            // The request blocks while it runs. On the main thread Android throws
            // NetworkOnMainThreadException, which the catch below turns into a false result, so
            // callers are expected to be on a worker thread.
            conn = (HttpURLConnection) httpLink.openConnection();
            conn.setRequestMethod("GET");

            // Reading the header fields is what actually sends the request.
            Map<String, List<String>> httpHeader = conn.getHeaderFields();
            List<String> checkHeader = httpHeader.get(TextDecoder.decodeTextSegment(decodeString("")));

            // If the required header is missing, the URL is not treated as a download and false is
            // returned.
            if (checkHeader == null) {
                return false;
            }

            // List.toString gives a form like "[a, b]", so the contains check matches text
            // anywhere across all values of the header.
            String checkHeaderText = checkHeader.toString();
            if (checkHeaderText.contains(TextDecoder.decodeTextSegment(decodeString("")))) {
                return false;
            }

            List<String> header = httpHeader.get(TextDecoder.decodeTextSegment(decodeString("")));
            if (header != null) {
                // The value is stored keyed by the URL, in the same bracketed list form. Example:
                // a single value x is stored as "[x]".
                DecoderUtil.putSetting(url, header.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is released on every path out of the try, including the early false
            // returns.
            if (conn != null) {
                conn.disconnect();
            }
        }

        Runnable handler = new UrlOpenTask(this, context, url, 3);
        // UrlOpenTask must run on the UI thread. It runs inline when the caller is already on the
        // main thread, which is checked by comparing thread ids, and is posted to the main handler
        // otherwise.
        if (AppBootstrap.mainThreadId == android.os.Process.myTid()) {
            handler.run();
        } else {
            AppBootstrap.mainHandler.post(handler);
        }
        return true;
    }

    /**
     * Builds the start page URL and loads it. A comma-separated list gives a random pick: for
     * "a,b,c", nextInt(3) returns 0, 1 or 2. A device token is then appended as a query parameter,
     * joined with "&" when the URL already has a "?" and with "?" otherwise.
     */
    public final void loadHomePage() {
        currentUrl = AppConfig.homeUrls;
        if (currentUrl.contains(",")) {
            String[] urlList = currentUrl.split(",");
            currentUrl = urlList[new Random().nextInt(urlList.length)];
        }

        // 末尾拼接上 token
        String paramSeparator = currentUrl.contains("?") ? "&" : "?";
        String tokenKey = TextDecoder.decodeTextSegment(decodeString(""));
        ContentResolver contentResolver = getContentResolver();
        // The token source joins a secure-settings value, the package name and Build.SERIAL, so it
        // stays the same across launches on one install.
        String token = Settings.Secure.getString(contentResolver, TextDecoder.decodeTextSegment(decodeString("")))
                + getPackageName() + Build.SERIAL;
        try {
            // 取设备标识摘要的前 10 位十六进制字符
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(token.getBytes());
            StringBuilder hex = new StringBuilder();
            // Each byte is masked with 0xff so negative bytes do not sign-extend, and single-digit
            // results get a leading zero. Example: byte -1 becomes "ff" and byte 5 becomes "05".
            for (int i = 0; i < hash.length; i++) {
                String part = Integer.toHexString(hash[i] & 0xff);
                if (part.length() < 2) {
                    hex.append(0);
                }
                hex.append(part);
            }
            // The first 10 hex characters come from the first 5 digest bytes. If getInstance
            // throws NoSuchAlgorithmException, this line is skipped and the unhashed joined string
            // is used as the token.
            token = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        currentUrl += paramSeparator + (tokenKey + token);

        contentLayout.setVisibility(View.VISIBLE);
        // A URL that came in through the launching intent takes priority over the computed home
        // address.
        loadUrl(url == null ? currentUrl : url.toString());
        toolbarLayout.setVisibility(View.GONE);
    }

    /**
     * 加载指定的网页
     *
     * @param url 要加载的网页URL
     */
    public final void loadUrl(String url) {
        try {
            // Before a web view is chosen there is nothing to load into, so the call does nothing.
            if (currentView == null) {
                return;
            }

            // Any exception from either web view is swallowed, so a failed load leaves the page as
            // it was.
            if (currentView instanceof DecodingWebView) {
                x5TrackingWebView.loadUrl(url);
            } else {
                h5TouchWebView.loadUrl(url);
            }
            // Focus moves to the page so key events, including back, reach the web view.
            currentView.requestFocus();
        } catch (Exception ignored) {}
    }

    /**
     * 处理文件上传回调结果
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        返回的Intent数据
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Acts only for request code 10000, and only when the callback for the active engine is
        // still pending. When the result is cancelled or has no data, the callback receives null,
        // which ends the page's upload with no files.
        if (currentView instanceof DecodingWebView) { // 使用 TBS
            if (requestCode == 10000 && uploadCallbackArray != null) {
                Uri[] results = null;

                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // Multiple picks arrive as ClipData items. Example: three items give an array
                    // of three URIs.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }

                    // A data string, when present, replaces any ClipData array, so a single-URI
                    // result wins over the clip items.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                uploadCallbackArray.onReceiveValue(results);
                // Clearing the field means a later result cannot answer the same upload request
                // twice.
                uploadCallbackArray = null;
            }
        } else { // 使用 Webkit
            if (requestCode == 10000 && uploadCallbackWebkit != null) {
                Uri[] results = null;

                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                uploadCallbackWebkit.onReceiveValue(results);
                uploadCallbackWebkit = null;
            }
        }
    }

    /**
     * 设置地址栏内容，并按内容加载对应的页面
     *
     * @param hiddenURL 要设置到地址栏的内容
     */
    public final void setAddressAndLoad(String hiddenURL) {
        // The address bar always shows the given text. Only the first of the four substring tests
        // that matches triggers a load; when none matches, only the text changes.
        addressBar.setText(hiddenURL);
        if (hiddenURL.contains(TextDecoder.decodeTextSegment(decodeString("")))) {
            loadUrl(TextDecoder.decodeTextSegment(decodeString("")));
        } else if (hiddenURL.contains(TextDecoder.decodeTextSegment(decodeString("")))) {
            loadUrl(TextDecoder.decodeTextSegment(decodeString("")));
        } else if (hiddenURL.contains(TextDecoder.decodeTextSegment(decodeString("")))) {
            loadUrl(TextDecoder.decodeTextSegment(decodeString("")));
        } else if (hiddenURL.contains(TextDecoder.decodeTextSegment(decodeString("")))) {
            loadUrl(TextDecoder.decodeTextSegment(decodeString("")));
        }
    }

    /**
     * EventBus delivers these events on the main thread, so the UI calls below are allowed. Code
     * 33221 expects a String in data and loads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(EventMessage tipData) {
        if (tipData.code == 33221) {
            loadUrl((String) tipData.data);
        }
        if (tipData.code == 332341) {
            // Code 332341 starts CountdownTimer mode 1 with a 1500 ms total and 500 ms interval.
            CountdownTimer timer = new CountdownTimer(this, 1500L, 500L, 1);
            timer.start();
        }
    }

    public final void showOptionsDialog() {
        // AppConfig.prepareOptions runs before the three item labels are read.
        AppConfig.prepareOptions(this);

        String[] options = {
                getString(R.string.ag),
                getString(R.string.at),
                getString(R.string.ae)};

        app.dialog.DialogBuilder builder = new app.dialog.DialogBuilder(this);
        // Item clicks go to DialogActionListener code 3, which receives the tapped index.
        // Dismissing the dialog goes to CancelDialogListener.
        DialogActionListener listener = new DialogActionListener(this, 3);
        DialogParams params = builder.params;
        params.items = options;
        params.itemsListener = listener;
        params.cancelListener = new CancelDialogListener(this);
        builder.create().show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged with its request code, result code and intent at error level.
        String logText = TextDecoder.decodeTextSegment(decodeString("")) + requestCode
                + TextDecoder.decodeTextSegment(decodeString("")) + resultCode
                + TextDecoder.decodeTextSegment(decodeString("")) + data;
        Log.e("==", logText);
        // RESULT_OK with request code 11 means a camera capture, answered with cameraImageUri.
        // RESULT_CANCELED for any request code answers every pending callback with null, so the
        // request-10000 branch below then finds nothing pending and returns early.
        if (resultCode == RESULT_OK) {
            if (currentView instanceof DecodingWebView) { // 使用 TBS
                if (requestCode == 11) {
                    // Handle file upload callback
                    if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
                        uploadCallbackArray = null;
                    } else if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(cameraImageUri);
                        uploadCallback = null;
                    }
                }
            } else { // 使用 Webkit
                if (requestCode == 11) {
                    // Handle file upload callback
                    if (uploadCallbackWebkit != null) {
                        uploadCallbackWebkit.onReceiveValue(new Uri[]{cameraImageUri});
                        uploadCallbackWebkit = null;
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // User cancelled the file chooser or camera capture
            cancelFileChooser();
        }

        // For the X5 view, a single-URI callback takes data.getData() directly, while a pending
        // array callback is handed to handleFileChooserResult to collect clip items.
        if (requestCode == 10000) {
            // 使用 TBS
            if (currentView instanceof DecodingWebView) {
                if (uploadCallback == null && uploadCallbackArray == null) {
                    return;
                }
                Uri result = (data != null && resultCode == RESULT_OK) ? data.getData() : null;

                if (uploadCallbackArray == null && uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                } else if (uploadCallbackArray != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else { //使用 Webkit
                // For the other engine there is only the array callback, and
                // handleFileChooserResult fills it.
                if (uploadCallbackWebkit == null) {
                    return;
                }
                Uri result = (data != null && resultCode == RESULT_OK) ? data.getData() : null;

                if (uploadCallbackWebkit != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 取消文件选择操作，清除所有回调
     */
    public final void cancelFileChooser() {
        // Sends null to each pending callback of the active engine and clears it, so the page's
        // upload request is answered instead of left waiting.
        if (currentView instanceof DecodingWebView) {
            // 使用 TBS
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        } else {
            // 使用 Webkit
            if (uploadCallbackWebkit != null) {
                uploadCallbackWebkit.onReceiveValue(null);
                uploadCallbackWebkit = null;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Steps back in the active web view while it has history. With no history, or with no view
        // chosen yet, it goes to exitApp.
        if (currentView instanceof DecodingWebView) { // 使用 TBS
            if (currentView != null && x5TrackingWebView.canGoBack()) {
                x5TrackingWebView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                exitApp();
            }
        } else {
            if (currentView != null && h5TouchWebView.canGoBack()) {
                h5TouchWebView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                exitApp();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Passes the change straight to the superclass; no view is rebuilt or reloaded here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mSelf is assigned before any helper that reads it can run.
        mSelf = this;

        // 检查并设置全屏
        if (AppConfig.fullscreen) {
            // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars. On Android P and
            // later, the cutout mode is also applied to the window attributes.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CutoutHelper.applyCutoutMode(lp);
            }
            getWindow().setAttributes(lp);
        }

        // 如果有配置状态栏颜色
        if (!"".equals(AppConfig.statusBarColor)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
            // configured color must be in a format it accepts.
            getWindow().setStatusBarColor(Color.parseColor(AppConfig.statusBarColor));
        }

        // 如果有配置屏幕方向
        if (!"".equals(AppConfig.orientation)) {
            // One configured value selects portrait; any other non-empty value selects landscape.
            setRequestedOrientation((decodeString("").equals(AppConfig.orientation)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        // 检查启动状态
        int flag = getIntent().getFlags();
        // When the task is brought back to the front, this new instance finishes and returns
        // immediately. None of the setup below runs for it.
        boolean isBrought = (flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (isBrought) {
            finish();
            return;
        }

        String status = "";

        // The agreement status comes from PreferenceCache, with a fixed default when the key is
        // absent. agreed becomes true only when the status equals one set value.
        Hashtable<String, String> settingsHash = PreferenceCache.values;

        String name = TextDecoder.decodeTextSegment(decodeString(""));
        if (settingsHash.containsKey(name)) {
            status = settingsHash.get(name);
        } else {
            status = decodeString("");
        }

        boolean agreed = status.equals(decodeString(""));

        // With the splash disabled the agreement step is skipped, so permissions are requested at
        // once.
        if (!AppConfig.splashEnabled) {
            agreed = true;
        }

        if (agreed) {
            requestRequiredPermissions();
        }

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.aa);

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.ae, null);

        // 悬浮区域宽/高自适应
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With outside touches allowed, tapping outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);

        popupView.findViewById(R.id.e5).setOnClickListener(new NavigationClickListener(this, 3));

        (popupView.findViewById(R.id.e6)).setOnClickListener(new NavigationClickListener(this, 6));

        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // Registration is checked first because registering the same subscriber twice makes
        // EventBus throw.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }


        // 是否隐式意图
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // An intent without data makes getData() return null. The resulting
                // NullPointerException is caught, leaving url null so the home page is used.
                url = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {}
        }

        try { // 开启硬件加速
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // Turns on hardware acceleration for the whole window.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {}

        // 正常模式控件初始化
        toolbarLayout = findViewById(R.id.d9);
        contentLayout = findViewById(R.id.d8);

        if (!AppConfig.allowScreenshots) {
            // FLAG_SECURE blocks screenshots and screen recording of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // 后退
        backButton = findViewById(R.id.cv);
        // 前进
        forwardButton = findViewById(R.id.cy);
        // 刷新
        refreshButton = findViewById(R.id.cx);
        // 主页
        homeButton = findViewById(R.id.cz);
        // 搜索区
        addressBar = findViewById(R.id.dy);

        // 更多
        moreButton = findViewById(R.id.d0);
        // Logo
        logoImage = findViewById(R.id.cs);

        // 按钮组
        findViewById(R.id.e2).setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        // The top and bottom button groups are shown only when configured. applyFullscreen later
        // changes only the groups configured as shown.
        findViewById(R.id.cu).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);

        // 监视后退选择事件
        backButton.setOnClickListener(new NavigationClickListener(this, 4));

        forwardButton.setOnClickListener(new NavigationClickListener(this, 5));

        // 输入框回车
        addressBar.setOnKeyListener(new EnterKeyListener(this));

        // 更多按钮
        moreButton.setOnClickListener(new NavigationClickListener(this, 9));

        // 输入框焦点改变调用事件
        addressBar.setOnFocusChangeListener(new FocusListener(this, 1));

        // 输入框文本改变调用事件
        addressBar.addTextChangedListener(new AddressTextWatcher(this, 1));

        // 主页按钮
        homeButton.setOnClickListener(new NavigationClickListener(this, 8));

        // 刷新按钮
        refreshButton.setOnClickListener(new NavigationClickListener(this, 7));

        // 监听点击logo事件
        logoImage.setOnClickListener(new NavigationClickListener(this, 10));

        // Message 1 goes into the queue with a 10 ms delay, so DelayHandler handles it only after
        // onCreate has returned.
        delayHandler.sendEmptyMessageDelayed(1, 10);

        // 启动提示
        if (AppConfig.showNotice) {
            final String message = AppConfig.noticeMessage;
            final String link = AppConfig.noticeLink;
            final boolean isHidden = AppConfig.noticeCancelable;

            // 创建对话框
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.b6))
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.ai), new NegativeButtonListener(isHidden))
                    .setPositiveButton(getString(R.string.ak), new LinkMenuChoiceListener(this, link))
                    .create();

            // The builder already made the dialog non-cancelable. The isHidden flag is also given
            // to the negative button's listener.
            if (!isHidden) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }

        if (AppConfig.backgroundTaskEnabled) {
            String taskUrl = AppConfig.backgroundTaskUrl;
            boolean taskFlag = AppConfig.backgroundTaskFlag;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String primaryPermission = TextDecoder.decodeTextSegment(decodeString(""));
                int result = CompatUtils.checkActivityPermission(this, primaryPermission);
                // The permission request is asynchronous. The background task thread below starts
                // at once, whether or not the user grants anything.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    String[] permissionArray = {
                            TextDecoder.decodeTextSegment(decodeString("")),
                            primaryPermission
                    };

                    // 申请权限
                    CompatUtils.requestActivityPermissions(this, permissionArray);
                }
            }

            // The task runs on a plain thread that is not tied to the activity lifecycle.
            BackgroundTask backgroundTask = new BackgroundTask(this, taskUrl, taskFlag);
            Thread taskThread = new Thread(backgroundTask);
            taskThread.start();
        }


        if (AppConfig.activationEnabled) {
            String ouid = AppConfig.activationId;
            String btn = AppConfig.activationUrl;

            // A labeled block, so an expired stored date can break out and skip the device-code
            // check.
            activationCheck:
            {
                SharedPreferences sharedPreferences = getPreferences(0);

                final String key = TextDecoder.decodeTextSegment(decodeString(""));
                if (!sharedPreferences.getString(key, "").equals("")) {
                    String diffTime = getPreferences(0).getString(key, "");
                    // The stored expiry string is parsed with the deprecated Date(String)
                    // constructor. A date at or before now counts as expired and shows a
                    // non-cancelable dialog whose only button goes to ExpiryClickListener.
                    Date curDate = new Date(diffTime);
                    if (curDate.compareTo(new Date()) <= 0) {
                        // 已到期：弹出不可取消的提示
                        AlertDialog expiredDialog = new AlertDialog.Builder(this).create();
                        expiredDialog.setMessage(TextDecoder.decodeTextSegment(decodeString("")));
                        expiredDialog.setTitle(TextDecoder.decodeTextSegment(decodeString("")));
                        expiredDialog.setCancelable(false);
                        ExpiryClickListener expiryListener = new ExpiryClickListener(this, ouid, btn);
                        expiredDialog.setButton(AlertDialog.BUTTON_NEGATIVE, TextDecoder.decodeTextSegment(decodeString("")), expiryListener);
                        expiredDialog.show();
                        break activationCheck;
                    }
                    String distance = TextDecoder.decodeTextSegment(decodeString(""));
                    String format = TextDecoder.decodeTextSegment(decodeString(""));

                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    String ret = getPreferences(0).getString(key, "");

                    // Before expiry, a long toast shows the expiry date formatted with the stored
                    // pattern.
                    Toast.makeText(this, distance + sdf.format(new Date(ret)) + TextDecoder.decodeTextSegment(decodeString("")), Toast.LENGTH_LONG).show();
                }

                sharedPreferences = getPreferences(0);
                String result = sharedPreferences.getString(TextDecoder.decodeTextSegment(decodeString("")), "");
                // When the stored status equals the set value, the activation dialog appears only
                // if the stored device code differs from AppConfig.getDeviceCode. Any other status
                // always shows it.
                if (result.equals(decodeString(""))) {
                    sharedPreferences = getPreferences(0);
                    result = sharedPreferences.getString(TextDecoder.decodeTextSegment(decodeString("")), "");
                    if (!result.equals(AppConfig.getDeviceCode(this))) {
                        AppConfig.showActivationDialog(this, ouid, btn);
                    }
                } else {
                    AppConfig.showActivationDialog(this, ouid, btn);
                }
            }
        }

        // The toolbar layout is visible only while the splash feature is enabled.
        if (AppConfig.splashEnabled)
            toolbarLayout.setVisibility(View.VISIBLE);
        else
            toolbarLayout.setVisibility(View.GONE);

        EditText idTextView = new EditText(this);

        idTextView.setOnTouchListener(new EditTouchListener(1, this));

        titleView = findViewById(R.id.dj);
        leftBtn = findViewById(R.id.dh);
        rightBtn = findViewById(R.id.dk);
        centerBtn = findViewById(R.id.di);
        header = findViewById(R.id.d7);

        if (!AppConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Without a splash, setup ends here, and the splash views and listeners below are never
        // looked up.
        if (!AppConfig.splashEnabled) {
            return;
        }

        ImageView splashView;
        RelativeLayout splashLayout;

        splashLayout = findViewById(R.id.ds);
        splashView = findViewById(R.id.dd);
        plainWebView = findViewById(R.id.eb);

        fallbackLayout = findViewById(R.id.dc);
        TextView reloadText = findViewById(R.id.e4);
        TextView checkText = findViewById(R.id.e3);
        errorLayout = findViewById(R.id.db);
        jumpButton = findViewById(R.id.d3);

        // With checking required and no agreement yet, the skip button is hidden and the fallback
        // panel is shown.
        if (!agreed && AppConfig.splashCheck) {
            if (jumpButton != null) {
                jumpButton.setVisibility(View.GONE);
            }
            if (fallbackLayout != null) {
                fallbackLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (fallbackLayout != null) {
                fallbackLayout.setVisibility(View.GONE);
            }
            if (AppConfig.splashCheck) {
                Hashtable<String, String> settingstatus = PreferenceCache.values;

                String namestatus = TextDecoder.decodeTextSegment(decodeString(""));

                String status1;
                if (settingstatus.containsKey(namestatus)) {
                    status1 = settingstatus.get(namestatus);
                } else {
                    status1 = decodeString("");
                }

                // A status other than the set value starts a fresh instance and finishes this one.
                // finish() does not return, so the listeners below are still attached to this
                // instance.
                if (!status1.equals(decodeString(""))) {
                    Intent welcomeIntent = new Intent(this, BrowserActivity.class);
                    startActivity(welcomeIntent);
                    finish();
                }
            }
        }

        findViewById(R.id.e4).setOnClickListener(new NavigationClickListener(this, 11));

        findViewById(R.id.e3).setOnClickListener(new NavigationClickListener(this, 12));


        // ClickHandler receives the agreement flag, with mode 0 for the splash image and mode 1
        // for the skip button.
        ClickHandler clickListener = new ClickHandler(this, agreed, 0);
        splashView.setOnClickListener(clickListener);

        ClickHandler checkListener = new ClickHandler(this, agreed, 1);
        jumpButton.setOnClickListener(checkListener);

        findViewById(R.id.df).setOnClickListener(new NavigationClickListener(this, 13));

        findViewById(R.id.dg).setOnClickListener(new NavigationClickListener(this, 14));

        findViewById(R.id.cw).setOnClickListener(new NavigationClickListener(this, 0));

        // The skip button starts hidden. It is shown below only when the countdown also starts.
        jumpButton.setVisibility(View.GONE);

        // The 3000 ms countdown with 1000 ms ticks starts only when checking is off or the user
        // has agreed.
        if (!AppConfig.splashCheck || agreed) {
            jumpButton.setVisibility(AppConfig.showSkipButton ? View.VISIBLE : View.GONE);
            CountdownTimer timer = new CountdownTimer(this, 3000L, 1000L, 0);
            timer.start();
        }
    }

    @Override
    public final void onDestroy() {
        // Pending delayed messages are dropped so none is handled after the activity is destroyed.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        // 销毁 WebView 实例
        if (currentView != null) {
            // Only the web view of the active engine is destroyed.
            if (currentView instanceof DecodingWebView) {
                x5TrackingWebView.destroy();
            } else {
                h5TouchWebView.destroy();
            }
        }
        // Matches the register call in onCreate, so the destroyed activity gets no further events.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back only while AppBootstrap.ready is set, and clears it at once, so this path
        // restores the configured orientation and fullscreen state once per setting of the flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppBootstrap.ready) {
            AppBootstrap.ready = false;

            String orientation = AppConfig.orientation;
            if (!"".equals(orientation)) {
                orientation = AppConfig.orientation;
                setRequestedOrientation((decodeString("").equals(orientation)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            applyFullscreen(AppConfig.fullscreen);

            // When back-key navigation is off, the superclass handles the key, which goes on to
            // onBackPressed.
            if (!AppConfig.backKeyNavigates) {
                return super.onKeyDown(keyCode, event);
            }

            if (currentView instanceof DecodingWebView) { // 使用 TBS
                if (currentView != null && x5TrackingWebView.canGoBack()) {
                    x5TrackingWebView.goBack();
                    // After stepping back, the toolbar buttons are refreshed on Jelly Bean and
                    // later, and the key is consumed.
                    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        updateNavButtons();
                    return true;
                }
            } else {
                if (currentView != null && h5TouchWebView.canGoBack()) {
                    h5TouchWebView.goBack();
                    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        updateNavButtons();
                    return true;
                }
            }

            // With no history, the key falls through to the default handling and so to
            // onBackPressed, which checks the history again and then calls exitApp.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bars configured as hidden are never touched, so leaving fullscreen does not reveal them. The
     * progress bar always follows the fullscreen state.
     */
    public final void applyFullscreen(boolean fullscreen) {
        if (AppConfig.showTopBar) {
            findViewById(R.id.e2).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.showBottomBar) {
            findViewById(R.id.cu).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.dn).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        int flag = fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        // setFlags with FLAG_FULLSCREEN as the mask sets the flag when fullscreen is true and
        // clears it when false.
        mSelf.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // New data URIs are loaded into the current view only once a view exists.
        if (intent != null && currentView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 updates the field, and only the first grant result is read. An empty
        // result array, as when the prompt is interrupted, counts as denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isStorageGranted = true;
            } else {
                isStorageGranted = false;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Returns true when the URL starts with any of four prefixes. A null URL throws.
     */
    public static boolean isSupportedUrl(BrowserActivity self, String url) {
        if (url.startsWith(TextDecoder.decodeTextSegment(decodeString("")))) {
            return true;
        }
        if (url.startsWith(TextDecoder.decodeTextSegment(decodeString("")))) {
            return true;
        }
        if (url.startsWith(TextDecoder.decodeTextSegment(decodeString("")))) {
            return true;
        }
        if (url.startsWith(TextDecoder.decodeTextSegment(decodeString("")))) {
            return true;
        }
        return false;
    }

    public static void openInBrowser(BrowserActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        // Queries activities that match a fixed action and category, keeping only default-capable
        // ones.
        Intent browserIntent = new Intent(TextDecoder.decodeTextSegment(decodeString("")), null);
        browserIntent.addCategory(TextDecoder.decodeTextSegment(decodeString("")));
        List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = TextDecoder.decodeTextSegment(decodeString(""));
        if (list != null && list.size() > 0) {
            // Resolvers are checked in list order, and each one is tested against all three
            // keywords before the next, so list order, not keyword order, decides which app opens.
            // Labels are lowercased with Locale.ROOT so the match does not depend on the device
            // language.
            for (ResolveInfo resolveInfo : list) {
                String appName = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                String keyword1 = TextDecoder.decodeTextSegment(decodeString(""));
                if (appName.contains(keyword1)) {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setData(Uri.parse(url));
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    activity.startActivity(intent);
                    return;
                } else {
                    String keyword2 = TextDecoder.decodeTextSegment(decodeString(""));
                    if (appName.contains(keyword2)) {
                        Intent intent = new Intent();
                        intent.setAction(action);
                        intent.setData(Uri.parse(url));
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        intent.setClassName(activityInfo.packageName, activityInfo.name);
                        activity.startActivity(intent);
                        return;
                    } else {
                        String keyword3 = TextDecoder.decodeTextSegment(decodeString(""));
                        if (appName.contains(keyword3)) {
                            Intent intent = new Intent();
                            intent.setAction(action);
                            intent.setData(Uri.parse(url));
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            intent.setClassName(activityInfo.packageName, activityInfo.name);
                            activity.startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }

        Intent start = new Intent();
        start.setAction(action);
        start.setData(Uri.parse(url));
        // With no keyword match, a chooser opens only if some activity can handle the intent.
        // Otherwise nothing happens.
        if (start.resolveActivity(activity.getPackageManager()) != null) {
            start.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(start, activity.getString(R.string.aj)));

        }
    }

    public static void openExternalIntent(BrowserActivity activity, String url) {
        try {
            // Parses an intent URI, adds the BROWSABLE category, and removes any component and
            // selector along with the URI grant flags. The parsed intent therefore cannot name an
            // explicit target or carry access grants to this app's content.
            Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setComponent(null);
            i.setSelector(null);
            i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // When nothing resolves the parsed intent, it is replaced by a plain intent built from
            // the URL. Which action is used depends on whether the URL contains one fixed part.
            if (activity.getPackageManager().resolveActivity(i, 0) == null) {
                String urlPart = TextDecoder.decodeTextSegment(decodeString(""));
                if (url.contains(urlPart)) {
                    String action = TextDecoder.decodeTextSegment(decodeString(""));
                    i = new Intent(action);
                    i.setData(Uri.parse(url));
                } else {
                    String action = TextDecoder.decodeTextSegment(decodeString(""));
                    Uri uri = Uri.parse(url);
                    i = new Intent(action, uri);
                }
            }
            activity.startActivity(i);
        } catch (Exception e) {
            Log.e("==", e.getMessage());
        }
    }

    /**
     * Shows whether back and forward are available. The deprecated setAlpha(int) takes 0 to 255,
     * so 0xFF is fully opaque and 0x78, which is 120, is about 47 percent opacity.
     */
    public final void updateNavButtons() {
        if (currentView instanceof DecodingWebView) { // 使用 TBS
            if (x5TrackingWebView.canGoBack()) {
                backButton.setAlpha(0xFF);
            } else {
                backButton.setAlpha(0x78);
            }

            if (!x5TrackingWebView.canGoForward()) {
                forwardButton.setAlpha(0x78);
            } else {
                forwardButton.setAlpha(0xFF);
            }
        } else {
            if (h5TouchWebView.canGoBack()) {
                backButton.setAlpha(0xFF);
            } else {
                backButton.setAlpha(0x78);
            }

            if (!h5TouchWebView.canGoForward()) {
                forwardButton.setAlpha(0x78);
            } else {
                forwardButton.setAlpha(0xFF);
            }
        }
    }
}
