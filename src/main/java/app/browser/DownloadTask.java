/*
 * Writes the payload of a data URL to a file and is run on the UI thread by JsBridge.down. The
 * constructor only stores its arguments, and run does all the work. run first builds its messages,
 * paths and permission names through decode and TextDecoder.decodeTextPayload, then rejects file
 * names that contain path parts and checks storage permission. It then invents a name from the
 * MIME type when none is given, strips the header up to the first comma, and passes the rest to
 * AppConfig.saveDataUrl. It ends by reporting the saved path and registering the file with
 * ConfigHolder.scanFile; errors are shown as messages rather than thrown.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rovy.pwih.R;

import app.browser2.DecoderUtil;
import app.files.FileHelper;
import app.media.ConfigHolder;
import app.compat.CompatUtils;
import app.config.AppConfig;

import app.boot.BrowserActivity;
import app.boot.TextDecoder;

public final class DownloadTask implements Runnable {
	/**
	 * mode selects a switch branch in run, but both branches perform the same steps, so it does
	 * not change the outcome.
	 */
	public final int mode;
	public final Context context;
	public final String fileName;
	/**
	 * Expected in the form "data:<mime>;...,<payload>"; the MIME type and payload are cut out of
	 * it by index.
	 */
	public final String dataUrl;

	public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
		this.mode = mode;
		this.context = context;
		this.fileName = fileName;
		this.dataUrl = dataUrl;
		prefix();
	}

	public static void noop(String first, String second) {}

	public static String prefix() {
		return "";
	}

	/**
	 * True only when the name has no directory part and is not "." or ".."; for example "a/b.png"
	 * yields getName "b.png" and is rejected, while "pic.png" passes.
	 */
	private static boolean isPlainName(String name) {
		return name.equals(new File(name).getName()) && !name.equals("..") && !name.equals(".");
	}

	// Base64-decodes the value and unescapes the segment after the marker; returns the input if it cannot be decoded.
	public static String decode(String value) {
		String segment;
		try {
			System.nanoTime();
			byte[] payload = Base64.decode(value, Base64.DEFAULT);
			Runtime.getRuntime();
			String content = new String(payload);
			prefix();
			noop("", "");
			String[] pieces = content.split("");
			Runtime.getRuntime();
			segment = pieces[1];
		} catch (Exception ignored) {
			prefix();
			return value;
		}
		Executors.defaultThreadFactory();
		prefix();
		prefix();
		TimeUnit.values();
		String replacedQuote = segment.replace("\\\'", "\'");
		prefix();
		prefix();
		noop("\n", "\n");
		replacedQuote = replacedQuote.replace("", "\n");
		VelocityTracker.obtain();
		prefix();
		noop("", "");
		prefix();
		ViewConfiguration.getLongPressTimeout();
		replacedQuote = replacedQuote.replace("", "");
		Thread.currentThread();
		prefix();
		return replacedQuote;
	}

	// Saves the data URL to storage, building a random file name from its MIME type when none is given.
	@Override
	public void run() {
		// Every message, path and permission name used below is recomputed at the start of each
		// run.
		prefix();
		final String charset = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		noop("", "");
		final String namePrefix = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		Resources.getSystem();
		final String savePath = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		noop("", "");
		final String outOfMemoryMessage = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		noop("", "");
		final String downloadDir = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		SystemClock.uptimeMillis();
		prefix();
		VelocityTracker.obtain();
		String dataUrl = this.dataUrl;
		prefix();
		noop(".", ".");
		prefix();
		noop("", "");
		final String invalidNameMessage = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		System.currentTimeMillis();
		final String requestedPermission = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		String fileName = this.fileName;
		prefix();
		noop("", "");
		final String errorMessage = TextDecoder.decodeTextPayload(decode(""));
		final Context context = this.context;
		prefix();
		noop("", "");
		final String checkedPermission = TextDecoder.decodeTextPayload(decode(""));
		prefix();
		prefix();
		ViewConfiguration.getLongPressTimeout();
		final String placeholderSuffix = TextDecoder.decodeTextPayload(decode(""));
		// A null fileName passes this check and later throws at fileName.equals, which the catch
		// turns into errorMessage.
		if (fileName != null && !isPlainName(fileName)) {
			DecoderUtil.showMessage(context, invalidNameMessage);
			prefix();
			return;
		}
		// case 0 and default run identical code.
		switch (mode) {
			case 0: {
				save: {
					try {
						// On API levels above 21, a missing checkedPermission triggers a request
						// for both permissions, but the request does not wait; the save proceeds
						// only if BrowserActivity.checkPermission already returns true, otherwise
						// nothing is saved and no message is shown.
						if (Build.VERSION.SDK_INT > 21 && CompatUtils.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
							CompatUtils.requestActivityPermissions((BrowserActivity) context, new String[]{requestedPermission, checkedPermission});
						}
						if (((BrowserActivity)context).checkPermission()) {
							if (fileName.equals("")) {
								// The MIME type is the text between the first colon and the first
								// semicolon, so "data:image/png;base64,..." gives "image/png";
								// with no semicolon, indexOf returns -1, substring throws, and the
								// catch shows errorMessage.
								String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
								String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
								if (extension == null) {
									DecoderUtil.showMessage(context, invalidNameMessage);
									break save;
								}
								// The name is namePrefix, four characters drawn from the first 36
								// of charset, a dot and the extension, for example prefix plus
								// "k3z9.png"; charset must hold at least 36 characters or charAt
								// throws.
								Random random = new Random();
								StringBuilder randomPart = new StringBuilder(4);
								for (int k = 0; k < 4; k++) {
									randomPart.append(charset.charAt(random.nextInt(36)));
								}
								fileName = namePrefix + randomPart + "." + extension;
							}
							// A name with no dot is rejected with invalidNameMessage.
							if (fileName.contains(".")) {
								if (dataUrl.contains(",")) {
									try {
										// Only the text after the first comma is kept as the
										// payload; a URL without a comma is passed whole.
										dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
									} catch (OutOfMemoryError unused) {
										DecoderUtil.showMessage(context, outOfMemoryMessage);
										break save;
									}
								}
								File file = new File(downloadDir);
								if (!file.exists()) {
									// The result of mkdirs is ignored; a directory that cannot be
									// made shows up as a failure in saveDataUrl.
									file.mkdirs();
								}
								// savePath is joined to the name with no separator added, so it
								// must already end with one.
								String path = savePath + fileName;
								AppConfig.saveDataUrl(dataUrl, path);
								// For names ending in placeholderSuffix, the suffix is replaced by
								// a dot and the hash of the written file; String.replace swaps
								// every occurrence, not only the last, and path is updated whether
								// or not renameTo succeeds.
								if (path.endsWith(placeholderSuffix)) {
									new FileHelper(context);
									String renamed = path.replace(placeholderSuffix, "." + FileHelper.computeHash(new File(path)));
									new File(path).renameTo(new File(renamed));
									path = renamed;
								}
								DecoderUtil.showMessage(context, String.format(context.getString(R.string.ar), path));
								ConfigHolder.scanFile(context, new File(path));
							} else {
								DecoderUtil.showMessage(context, invalidNameMessage);
							}
						}
					} catch (Exception unused) {
						// Any exception, such as a malformed data URL or a context that is not a
						// BrowserActivity, is shown as errorMessage.
						DecoderUtil.showMessage(context, errorMessage);
					}
				}
				prefix();
				return;
			}
			default: {
				// Same steps as case 0.
				save: {
					try {
						if (Build.VERSION.SDK_INT > 21 && CompatUtils.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
							CompatUtils.requestActivityPermissions((BrowserActivity) context, new String[]{requestedPermission, checkedPermission});
						}
						if (((BrowserActivity)context).checkPermission()) {
							if (fileName.equals("")) {
								String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
								String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
								if (extension == null) {
									DecoderUtil.showMessage(context, invalidNameMessage);
									break save;
								}
								Random random = new Random();
								StringBuilder randomPart = new StringBuilder(4);
								for (int k = 0; k < 4; k++) {
									randomPart.append(charset.charAt(random.nextInt(36)));
								}
								fileName = namePrefix + randomPart + "." + extension;
							}
							if (fileName.contains(".")) {
								if (dataUrl.contains(",")) {
									try {
										dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
									} catch (OutOfMemoryError unused) {
										DecoderUtil.showMessage(context, outOfMemoryMessage);
										break save;
									}
								}
								File file = new File(downloadDir);
								if (!file.exists()) {
									file.mkdirs();
								}
								String path = savePath + fileName;
								AppConfig.saveDataUrl(dataUrl, path);
								if (path.endsWith(placeholderSuffix)) {
									new FileHelper(context);
									String renamed = path.replace(placeholderSuffix, "." + FileHelper.computeHash(new File(path)));
									new File(path).renameTo(new File(renamed));
									path = renamed;
								}
								DecoderUtil.showMessage(context, String.format(context.getString(R.string.ar), path));
								ConfigHolder.scanFile(context, new File(path));
							} else {
								DecoderUtil.showMessage(context, invalidNameMessage);
							}
						}
					} catch (Exception unused) {
						DecoderUtil.showMessage(context, errorMessage);
					}
				}
				prefix();
				return;
			}
		}
	}
}
