/*
 * Each click builds a fresh request that holds the trimmed code and starts it on a new thread. On
 * that thread run posts the form and stores the reply in answer. It then queues itself on the main
 * thread, where the non-null answer makes run only update the dialog message.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// The activation dialog's button: a click sends the typed code with the device code and the app's id
// to url off the main thread; the server's answer is then shown in the dialog. It unlocks nothing.
public final class ActivationRequest implements View.OnClickListener, Runnable {
    public final Activity activity;
    public final AlertDialog dialog;
    public final EditText codeInput;
    public final String deviceCode;
    public final String id;
    public final String url;
    public String code;
    public String answer;

    public ActivationRequest(Activity activity, AlertDialog dialog, EditText codeInput, String deviceCode, String id, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.codeInput = codeInput;
        this.deviceCode = deviceCode;
        this.id = id;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // A new object per click keeps each click's code and answer apart, so a second click while
        // the first request is pending does not overwrite the first one's fields.
        ActivationRequest request = new ActivationRequest(activity, dialog, codeInput, deviceCode, id, url);
        request.code = codeInput.getText().toString().trim();
        new Thread(request).start();
    }

    @Override
    public void run() {
        // Second pass, on the main thread: it only touches the dialog, because views must not be
        // changed from the worker thread.
        if (answer != null) {
            dialog.setMessage(deviceCode + "\n" + answer);
            return;
        }
        String shown;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            String form = "device=" + URLEncoder.encode(deviceCode, "UTF-8")
                    + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&id=" + URLEncoder.encode(id, "UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            // Only status 200 reads the body. Any other status reads the error stream, which can
            // be null; read turns null into "".
            boolean accepted = status == HttpURLConnection.HTTP_OK;
            shown = AppConfig.read(accepted ? conn.getInputStream() : conn.getErrorStream());
            // An empty reply shows the status code instead, for example "404".
            if (shown.isEmpty()) {
                shown = String.valueOf(status);
            }
            conn.disconnect();
        } catch (Exception e) {
            // String.valueOf shows an exception with no message as the text "null" rather than
            // failing.
            shown = String.valueOf(e.getMessage());
        }
        // Runs again on the main thread, now with the answer to show.
        answer = shown;
        activity.runOnUiThread(this);
    }
}
