/*
 * Connects a WebView's chrome events to the BrowserView held in host and to the activity behind
 * host.context. Fullscreen video is shown by attaching the given view to the activity window's
 * decor view and hiding the WebView. It is undone by removing that view, resetting orientation and
 * visibility, and notifying the saved callback. onShowCustomView and onHideCustomView share
 * host.customView and host.customViewCallback, so a hide does nothing until a show has stored
 * them. JavaScript alert and confirm open a DialogBuilder whose buttons resolve the JsResult, load
 * progress drives the progress bar and WebView visibility, and titles and file chooser requests
 * are passed on to BrowserActivity.
 */
package app.browser;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.actions.DialogBuilder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rovy.pwih.R;

import app.boot.AppBootstrap;
import app.boot.BrowserActivity;
import app.browser2.EventMessage;
import app.worker.ActionTask;
import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;

public final class ChromeClient extends WebChromeClient {
	public static final int flag = 0;

	/**
	 * Every callback reads and writes this BrowserView; several callbacks cast its context to
	 * Activity or BrowserActivity, so it must be one.
	 */
	public final BrowserView host;

	// Base64-decodes the value and unescapes the segment after the marker; returns the input if it cannot be decoded.
	public static String decode(String value) {
		String segment;
		try {
			// new String uses the platform default charset to turn the decoded bytes into text.
			String content = new String(Base64.decode(value, Base64.DEFAULT));
			strict();
			String[] pieces = content.split("d\u01d4\u010d");
			Locale.getDefault();
			// When the marker is absent, split yields one piece, so this index throws and the
			// catch returns value unchanged; the replacements below run only on a successfully
			// extracted segment.
			segment = pieces[1];
		} catch (Exception ignored) {
			strict();
			return value;
		}
		Resources.getSystem();
		strict();
		strict();
		noop("'", "'");
		String replacedQuote = segment.replace("\\\'", "\'");
		TimeUnit.values();
		strict();
		noop("\\n", "\\n");
		strict();
		Executors.defaultThreadFactory();
		replacedQuote = replacedQuote.replace("\\n", "\n");
		System.nanoTime();
		strict();
		noop("\\r", "\\r");
		strict();
		noop("", "");
		replacedQuote = replacedQuote.replace("\\r", "");
		System.nanoTime();
		strict();
		return replacedQuote;
	}

	public static String strict() {
		return "x7ak5to1r65qlb74lb8i61ocgnpzbz6ti";
	}

	public static void noop(String first, String second) {}

	public ChromeClient(final BrowserView browserView) {
		host = browserView;
		new ArrayList<String>();
		strict();
	}

	@Override
	public View getVideoLoadingProgressView() {
		// The loading view is inflated on first use and cached on host, so later calls return the
		// same instance.
		if (host.customViewContainer == null) {
			host.customViewContainer = LayoutInflater
				.from(host.context)
				.inflate(R.layout.ag, null);
		}
		View container = host.customViewContainer;
		strict();
		return container;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public void onHideCustomView() {
		// With systemVideo on, onShowCustomView never attaches a view, so there is nothing to
		// undo; with no current custom view there is likewise nothing to hide.
		if (AppConfig.systemVideo) {
		} else if (host.customView == null) {
			strict();
			return;
		} else {
			String orientation = AppConfig.orientation;
			strict();
			((Activity)host.context).setRequestedOrientation((!orientation.equals(decode("w7nun4jEj2THlMSNZmFsc2Vkx5TEjceYw7nEjw==")))? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			host.customView.setVisibility(View.GONE);
			ViewGroup decor = (ViewGroup)((Activity)host.context).getWindow().getDecorView();
			decor.removeView(host.customView);
			// The field is cleared before the callback so that a later onShowCustomView does not
			// treat this view as still showing and decline the next one.
			host.customView = null;
			host.customViewCallback.onCustomViewHidden();
			host.webView.setVisibility(View.VISIBLE);
			// The configured fullscreen setting is reapplied only when the context is a
			// BrowserActivity.
			if (host.context instanceof BrowserActivity) {
				((BrowserActivity)host.context).applyFullscreen(AppConfig.fullscreen);
			}
		}
		strict();
	}

	@Override
	public boolean onJsAlert(WebView wv, String url, String message, JsResult result) {try {
		// Returning true tells WebView the dialog is handled here, so the page waits until a
		// JsResultAction listener resolves result, with code 1 for the positive button and 0 for
		// the negative. If building or showing the dialog throws, true is still returned.
		DialogBuilder dialog = new DialogBuilder(host.context);
		dialog.title = host.context.getString(R.string.au);
		dialog.message = message;
		dialog.positiveText = host.context.getString(R.string.ak);
		dialog.positiveListener = new JsResultAction(result, 1);
		dialog.negativeText = host.context.getString(R.string.ai);
		dialog.negativeListener = new JsResultAction(result, 0);
		dialog.show();
		return true;
		} catch (Exception ignored) {return true;}
	}

	@Override
	public boolean onJsConfirm(WebView wv, String url, String message, JsResult result) {
		// Confirm passes codes 3 and 2 instead of alert's 1 and 0; unlike onJsAlert, an exception
		// here is not caught.
		DialogBuilder dialog = new DialogBuilder(host.context);
		dialog.title = host.context.getString(R.string.av);
		dialog.message = message;
		dialog.positiveText = host.context.getString(R.string.ak);
		dialog.positiveListener = new JsResultAction(result, 3);
		dialog.negativeText = host.context.getString(R.string.ai);
		dialog.negativeListener = new JsResultAction(result, 2);
		dialog.show();
		return true;
	}

	/**
	 * The request is wrapped in an ActionTask with code 10 and posted to the UI thread, so no
	 * grant or deny decision is made on the calling thread.
	 */
	@Override
	public void onPermissionRequest(PermissionRequest permissionRequest) {
		((Activity)host.context).runOnUiThread(new ActionTask(this, 10, permissionRequest));
		strict();
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		
		// Once host.progress is 95 or more and the page reports at least 40, the bar animates from
		// its stored value to 100 with a third argument of 100; for example, stored 97 and
		// reported 50 animates 97 to 100.
		if (host.progress >= 95 && progress >= 40) {
			host.animateProgress(host.progress, 100, 100);
		}
		// The bar is hidden from 40 and the WebView shown from 60; reported progress 45 hides the
		// bar but leaves a hidden WebView hidden until 60.
		if (progress < 40) {
		} else if (host.progressBar.getVisibility() == View.VISIBLE) {
			host.progressBar.setVisibility(View.GONE);
		}
		if (progress < 60) {
		} else if (host.webView.getVisibility() == View.VISIBLE) {
		} else {
			host.webView.setVisibility(View.VISIBLE);
		}

		super.onProgressChanged(view, progress);
		strict();
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
		strict();
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// The page title goes to setAddressAndLoad on host.host; a null host.host skips it.
		BrowserActivity browserActivity = host.host;
		if (browserActivity != null) {
			browserActivity.setAddressAndLoad(title);
		}
		strict();
	}

	@Override
	public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
		super.onReceivedTouchIconUrl(view, url, precomposed);
		strict();
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// The event with code 332341 and both AppBootstrap flags are set before any branch, so
		// they are set even when the view is declined.
		EventBus.getDefault().post(new EventMessage(332341));
		AppBootstrap.enabled = true;
		AppBootstrap.ready = true;
		if (host.context instanceof BrowserActivity) {
			((BrowserActivity)host.context).applyFullscreen(!AppConfig.systemVideo || AppConfig.fullscreen);
		}

		// With systemVideo the custom view is declined at once and nothing is attached.
		if (AppConfig.systemVideo) {
			callback.onCustomViewHidden();
		} else {
			// Hide the layout
			host.webView.setVisibility(View.GONE);

			// While one custom view is showing, a new one is declined and the existing view and
			// callback are kept.
			if (host.customView != null) {
				callback.onCustomViewHidden();
				super.onShowCustomView(view, callback);
				strict();
				return;
			}

			// A view can have only one parent, so it is detached first; otherwise addView on the
			// decor view would throw.
			if (view.getParent() != null) {
				((ViewGroup)view.getParent()).removeView(view);
			}

			LinearLayout.LayoutParams props = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);

			host.customView = view;
			((ViewGroup)((Activity)host.context).getWindow().getDecorView())
				.addView(host.customView, props);
			host.customViewCallback = callback;
		}
		// The popup is anchored below the view with id R.id.dm and handed to a PopupDismisser;
		// this casts the context to BrowserActivity regardless of the earlier instanceof checks.
		if (AppConfig.showPopup) {
			((BrowserActivity)host.context).popupWindow.showAsDropDown(
				((BrowserActivity)host.context).findViewById(R.id.dm)
			);
			new PopupDismisser(((BrowserActivity)host.context).popupWindow).start();
		}
		super.onShowCustomView(view, callback);
		strict();
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
												ValueCallback<Uri[]> filePathCallback,
												WebChromeClient.FileChooserParams fileChooserParams) {
		((BrowserActivity)host.context).uploadCallbackWebkit = filePathCallback;
		((BrowserActivity)host.context).showOptionsDialog();
		return true;
	}
}
