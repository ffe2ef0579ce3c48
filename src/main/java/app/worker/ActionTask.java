/*
 * Carries out one deferred piece of work for a browser UI, chosen by an integer kind, with two
 * untyped operands whose meaning depends on that kind. A caller builds the task and then hands it
 * to a thread or handler, and run() casts the operands and does the work for that kind. The work
 * includes posting a stored event, calling a method found by reflection, attaching or releasing
 * registry entries, showing a popup, loading a URL, answering web permission requests and showing
 * a file dialog. Some kinds post a new FollowUpTask wrapping this task, or pass the task to
 * ActionListener, so one instance can drive a later step.
 */
package app.worker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import androidx.activity.FollowUpTask;
import androidx.fragment.app.HandlerItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rovy.pwih.R;

import app.boot.BrowserActivity;
import app.boot.TextDecoder;
import app.browser.BrowserChromeClient;
import app.browser.ChromeClient;
import app.compat.CompatUtils;
import app.compat.LifecycleCallback;
import app.compat.Reflector;
import app.dialog.DialogBuilder;
import app.dialog.DialogParams;
import app.dialog.X5DownloadListener;
import app.listener.ActionListener;
import app.menu.PageState;
import app.menu.StateCallback;
import app.registry.Entry;
import app.registry.Holder;
import app.registry.Registry;
import app.session.SessionStore;
import app.signal.Event;
import app.signal.EventBus;
import app.ui.WebDownloadListener;
import app.browser2.DecoderUtil;

/**
 * Runs one of several queued actions, selected by {@code kind}.
 */
public final class ActionTask implements Runnable {
    /**
     * First operand, which run() casts to a type that depends on kind; a wrong pairing of kind and
     * operand ends in a ClassCastException when the task runs.
     */
    public final Object first;
    /**
     * Second operand, cast in run() as the kind requires; for several kinds it is the Context or
     * target that the first operand acts on.
     */
    public final Object second;
    /**
     * Selects the switch branch in run(); values 0 to 12 have their own branches and any other
     * value shows a toast.
     */
    public final int kind;

    /**
     * Stores the operands in the same order as the parameters.
     */
    public ActionTask(final Object first, final int kind, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;

        emptyString();
    }

    /**
     * Parameters are swapped relative to the fields: the first argument becomes second and the
     * second becomes first, so callers pick a constructor to match the order run() expects.
     */
    public ActionTask(final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.second = first;
        this.first = second;

        emptyString();
    }

    /**
     * Builds a kind 6 task that later posts the current event of its own new SessionStore to the
     * given bus.
     */
    public ActionTask(final EventBus eventBus) {
        this.kind = 6;
        this.first = eventBus;
        this.second = new SessionStore(10);

        emptyString();
    }

    // Always returns an empty string.
    public static String emptyString() {
        return "";
    }

    // Does nothing.
    public static void consume(String s, String s2) {}

    // Decodes a Base64 text; returns the input unchanged when it cannot be decoded.
    public static String unpack(String s) {
        String part;
        try {
            TimeUnit.values();
            byte[] bs = Base64.decode(s, Base64.DEFAULT);
            Collections.emptySet();
            String decoded = new String(bs);
            emptyString();
            TimeUnit.values();
            String[] parts = decoded.split("");
            Collections.emptyList();
            part = parts[1];
        } catch (Exception e) {
            emptyString();
            return s;
        }
        Locale.getDefault();
        emptyString();
        System.currentTimeMillis();
        emptyString();
        Parcel.obtain();
        String unescaped = part.replace("\\'", "'");
        System.nanoTime();
        emptyString();
        consume("", "");
        emptyString();
        VelocityTracker.obtain();
        String withNewlines = unescaped.replace("", "\n");
        emptyString();
        emptyString();
        consume("", "");
        String result = withNewlines.replace("", "");
        Collections.emptySet();
        emptyString();
        return result;
    }

    /**
     * Every branch ends by breaking out of the switch, so exactly one action runs per call; a
     * branch that reaches no work returns quietly unless it throws on purpose.
     */
    @Override
    public final void run() {
        switch (kind) {
            // Posts the store's current event to the bus; a null event is treated as a broken
            // precondition and throws instead of posting nothing.
            case 6:
                Event event = ((SessionStore) second).current();
                if (event == null) {
                    emptyString();
                    Executors.defaultThreadFactory();
                    throw new IllegalStateException(TextDecoder.decodeTextSegment(unpack("")));
                }
                ((EventBus) first).post(event);

                emptyString();
                break;

            // Calls a reflected method on the target, passing the listener and false, and adds a
            // decoded reason when the method that takes three arguments is available.
            case 3:
                Object listener = first, target = second;
                try {
                    Method method = Reflector.primaryMethod;
                    if (method != null) {
                        emptyString();
                        consume("", "");
                        String reason = TextDecoder.decodeTextSegment(unpack(""));
                        Looper.getMainLooper();
                        // If primaryMethod is null, the method without a reason is used instead.
                        method.invoke(target, listener, Boolean.FALSE, reason);
                    } else {
                        Method fallback = Reflector.fallbackMethod;
                        Runtime.getRuntime();
                        fallback.invoke(target, listener, Boolean.FALSE);
                    }
                } catch (RuntimeException err) {
                    if (err.getClass() == RuntimeException.class && err.getMessage() != null) {
                        String message = err.getMessage();
                        emptyString();
                        consume("", "");
                        if (message.startsWith(TextDecoder.decodeTextSegment(unpack(""))))
                            throw err;
                    }
                } catch (Throwable t) {
                    emptyString();
                    consume("", "");
                    String tag = TextDecoder.decodeTextSegment(unpack(""));
                    emptyString();
                    Runtime.getRuntime();
                    Log.e(tag, TextDecoder.decodeTextSegment(unpack("")), t);
                }

                emptyString();
                break;

            // Attaches the handler item to the list registered under a decoded key; a null item is
            // rejected with IllegalArgumentException.
            case 4:
                SessionStore store = (SessionStore) first;
                HandlerItem item = (HandlerItem) second;
                if (item != null) {
                    emptyString();
                    consume("", "");
                    String key = TextDecoder.decodeTextSegment(unpack(""));
                    LinkedList handlers = (LinkedList) store.handlers.get(key);
                    // The first lookup is done without a lock; on a miss it is repeated while
                    // holding the interned key, so any code that locks the same interned string is
                    // seen consistently.
                    if (handlers == null) {
                        synchronized (key.intern()) {
                            handlers = (LinkedList) store.handlers.get(key);

                            if (handlers == null) {
                                emptyString();
                                // This break exits the whole switch and releases the lock, so when
                                // no list is registered for the key the item is not attached and
                                // nothing is reported.
                                break;
                            }
                        }
                    }

                    SessionStore.attach(handlers, item);
                    emptyString();
                } else {
                    emptyString();
                    consume("", "");
                    throw new IllegalArgumentException(TextDecoder.decodeTextSegment(unpack("")));
                }

                break;
            // Releases the entry from the holder's registry and then removes its id from the
            // holder's label collection.
            case 5:
                Holder holder = (Holder) first;
                Registry registry = (Registry) holder.register.storage;
                Entry entry = (Entry) second;
                registry.release(entry);
                // Boxing the id makes Java pick an overload that takes an Object over one that
                // takes an int.
                holder.label.remove(Integer.valueOf(entry.id));

                emptyString();
                break;

            // Removes the callback from the application's activity lifecycle notifications; the
            // callback is first and the application second.
            case 2:
                Application application = (Application) second;
                LifecycleCallback lifecycleCallback = (LifecycleCallback) first;
                TimeUnit.values();
                application.unregisterActivityLifecycleCallbacks(lifecycleCallback);

                emptyString();
                break;

            // Stores the first operand as the callback's current value.
            case 1:
                ((LifecycleCallback) second).cur = first;
                emptyString();
                break;

            // Finishes a pending popup request: it notifies the page state that it is ready and
            // then shows the popup only if the host view is attached to a window.
            case 0:
                OverflowPresenter presenter = (OverflowPresenter) first;

                PageState ps = presenter.state;

                if (ps != null) {
                    StateCallback stateCallback = ps.callback;
                    if (stateCallback != null) {
                        // The callback runs before the host check, so it fires even when the popup
                        // cannot be shown.
                        stateCallback.onReady(ps);
                    }
                }

                View host = (View) presenter.host;

                // A null window token means the host is not attached, and showing a popup then
                // would fail, so the popup is skipped.
                if (host != null && host.getWindowToken() != null) {
                    Popup popup = (Popup) second;

                    boolean shown;
                    // An already visible popup counts as shown; a hidden one is shown only if it
                    // has a window, and otherwise the step fails.
                    if (popup.isShowing()) {
                        shown = true;
                    } else if (popup.window != null) {
                        popup.show(0, 0, false, false);
                        shown = true;
                    } else {
                        shown = false;
                    }

                    if (shown) {
                        // The presenter keeps a reference only to a popup that is actually on
                        // screen.
                        presenter.popup = popup;
                    }
                }

                // The pending request is cleared on every path, shown or not, so the same request
                // is not handled twice.
                presenter.pending = null;

                emptyString();
                break;
            // Loads the URL string in the second operand into the browser activity in the first.
            case 7:
                ((BrowserActivity) first).loadUrl((String) second);
                emptyString();
                break;

            // Tries to open the URL or start a download through the X5 listener's browser; if that
            // reports false, it posts a FollowUpTask of kind 10 that wraps this task to the UI
            // handler.
            case 8:
                X5DownloadListener x5Listener = (X5DownloadListener) first;
                BrowserActivity browser1 = x5Listener.browser;
                if (!browser1.openUrlOrDownload(browser1.mSelf, (String) second))
                    x5Listener.browser.uiHandler.post(new FollowUpTask(10, this));

                emptyString();
                break;
            // Same flow as kind 8 for the standard WebView download listener, except that it posts
            // a FollowUpTask of kind 11.
            case 9:
                WebDownloadListener webListener = (WebDownloadListener) first;
                BrowserActivity browser2 = webListener.browser;
                if (!browser2.openUrlOrDownload(browser2.mSelf, (String) second))
                    webListener.browser.uiHandler.post(new FollowUpTask(11, this));

                emptyString();
                break;

            // ChromeClient
            case 10:
                ChromeClient chromeClient = (ChromeClient) first;
                PermissionRequest request = (PermissionRequest) second;
                String[] resources = request.getResources();
                int length = resources.length;
                emptyString();
                consume("", "");
                String permission = "";
                // Each resource is tested against decoded markers, and a later match overwrites an
                // earlier one, so the permission chosen comes from the last matching resource.
                for (int i = 0; i < length; ++i) {
                    String res = resources[i];
                    emptyString();
                    consume("", "");
                    if (!res.contains(TextDecoder.decodeTextSegment(unpack("")))) {
                        emptyString();
                        consume("", "");
                        if (res.contains(TextDecoder.decodeTextSegment(unpack("")))) {
                            emptyString();
                            Runtime.getRuntime();
                            permission = TextDecoder.decodeTextSegment(unpack(""));
                        }
                    } else {
                        emptyString();
                        Runtime.getRuntime();
                        permission = TextDecoder.decodeTextSegment(unpack(""));
                    }
                    emptyString();
                    ViewConfiguration.getPressedStateDuration();
                    // This second test runs after the first for the same resource, so when both
                    // match, its permission replaces the one just chosen.
                    if (!res.contains(TextDecoder.decodeTextSegment(unpack("")))) {
                        emptyString();
                        Collections.emptyList();
                        if (!res.contains(TextDecoder.decodeTextSegment(unpack(""))))
                            continue;
                    }
                    emptyString();
                    consume("", "");
                    permission = TextDecoder.decodeTextSegment(unpack(""));
                }
                // An empty result means no resource matched, and all resources are then granted
                // without any permission check.
                if (!"".equals(permission)) {
                    Context activity = chromeClient.host.context;
                    String[] permissions = {permission};
                    // With a null context no check is made and the request is granted below.
                    if (activity != null) {
                        boolean hasPer;
                        // Before API 23 permissions are granted at install time, so the permission
                        // is assumed to be held.
                        if (Build.VERSION.SDK_INT >= 23) {
                            boolean missing = false;
                            for (String p : permissions) {
                                if (CompatUtils.checkPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                // The context must be a BrowserActivity, or this cast throws; the
                                // runtime request starts asynchronously and its result is not
                                // awaited here.
                                CompatUtils.requestActivityPermissions((BrowserActivity) activity, permissions);
                                hasPer = false;
                            } else {
                                hasPer = true;
                            }
                        } else {
                            hasPer = true;
                        }
                        // While the permission is missing, the user sees a message and the web
                        // request is denied; the break skips the grant below.
                        if (!hasPer) {
                            Context toastContext = chromeClient.host.context;
                            emptyString();
                            consume("", "");
                            DecoderUtil.showMessage(toastContext, TextDecoder.decodeTextSegment(unpack("")));
                            request.deny();
                            break;
                        }
                    }
                }

                // All requested resources are granted, not only the one that was mapped to a
                // permission.
                request.grant(request.getResources());
                emptyString();
                break;

            // BrowserChromeClient
            case 11:
                BrowserChromeClient browserClient = (BrowserChromeClient) first;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request1 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) second;
                String[] resources1 = request1.getResources();
                int length1 = resources1.length;
                emptyString();
                VelocityTracker.obtain();
                String permission1 = "";
                // As in kind 10, later matches overwrite earlier ones, and the second test on a
                // resource takes priority over the first.
                for (int i = 0; i < length1; ++i) {
                    String res = resources1[i];
                    emptyString();
                    Runtime.getRuntime();
                    if (!res.contains(TextDecoder.decodeTextSegment(unpack("")))) {
                        emptyString();
                        consume("", "");
                        if (res.contains(TextDecoder.decodeTextSegment(unpack("")))) {
                            emptyString();
                            SystemClock.uptimeMillis();
                            permission1 = TextDecoder.decodeTextSegment(unpack(""));
                        }
                    } else {
                        emptyString();
                        SystemClock.uptimeMillis();
                        permission1 = TextDecoder.decodeTextSegment(unpack(""));
                    }
                    emptyString();
                    consume("", "");
                    if (!res.contains(TextDecoder.decodeTextSegment(unpack("")))) {
                        emptyString();
                        if (!res.contains(TextDecoder.decodeTextSegment(unpack(""))))
                            continue;
                    }
                    emptyString();
                    consume("", "");
                    permission1 = TextDecoder.decodeTextSegment(unpack(""));
                }
                // An empty permission skips the check, so the request is granted in full.
                if (!"".equals(permission1)) {
                    Context activity = browserClient.owner.context;
                    String[] permissions = {permission1};
                    if (activity != null) {
                        boolean hasPer;
                        if (Build.VERSION.SDK_INT >= 23) {
                            boolean missing = false;
                            for (String p : permissions) {
                                if (CompatUtils.checkPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                // The owner's context must be a BrowserActivity for this cast to
                                // succeed.
                                CompatUtils.requestActivityPermissions((BrowserActivity) activity, permissions);
                                hasPer = false;
                            } else {
                                hasPer = true;
                            }
                        } else {
                            hasPer = true;
                        }
                        // A denied request ends the branch here, so request1 is never granted
                        // afterwards.
                        if (!hasPer) {
                            Context toastContext = browserClient.owner.context;
                            emptyString();
                            consume("", "");
                            DecoderUtil.showMessage(toastContext, TextDecoder.decodeTextSegment(unpack("")));
                            request1.deny();
                            break;
                        }
                    }
                }

                request1.grant(request1.getResources());
                emptyString();
                break;

            // Broadcasts an intent with a decoded action and the file's URI, then shows a dialog
            // naming the file.
            case 12:
                Context context = (Context) second;
                File shareFile = (File) first;

                Uri uri = Uri.fromFile(shareFile);
                emptyString();
                Locale.getDefault();
                String action = TextDecoder.decodeTextSegment(unpack(""));

                Intent intent = new Intent(action, uri);
                context.sendBroadcast(intent);

                DialogBuilder builder = new DialogBuilder(context);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                // The format string from resources receives the File, whose text form is its path.
                String text = String.format(context.getString(R.string.ap), shareFile);
                params.message = text;

                // Both buttons wrap this task in an ActionListener, with code 1 for the positive
                // button and 0 for the secondary button, so the user's choice goes back through
                // this task's operands.
                ActionListener positive = new ActionListener(this, 1);
                params.positiveText = params.context.getText(R.string.ai);
                params.positiveListener = positive;
                builder.setSecondaryButton(new ActionListener(this, 0));

                Dialog dialog = builder.create();
                // Because the dialog cannot be cancelled, the user must leave it through one of
                // its buttons.
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                break;

            // For any other kind, the first operand must be the message String and the second a
            // Context, or the casts throw.
            default:
                Toast.makeText((Context) second, (String) first, Toast.LENGTH_LONG).show();

                emptyString();
                break;
        }
    }
}
