/*
 * Drives the activation dialog against a LicenceServer stub reached over local HTTP. It also
 * checks the expiry dialog shown when a stored expiry date has passed. Each test switches
 * activation on, and the @After method restores the static config and closes any server.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;


import app.AppStart;
import app.config.AppConfig;
import app.stub.LicenceServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Read when JUnit creates the instance for a test, before that test changes it.
     */
    private final String defaultUrl = AppConfig.activationUrl;
    private LicenceServer server;

    @After
    public void restore() throws Exception {
        AppConfig.activationEnabled = false;
        AppConfig.activationUrl = defaultUrl;
        if (server != null) {
            server.close();
        }
    }

    /**
     * The dialog must be showing and its message must be exactly the device code.
     */
    private static void assertActivationDialog(BrowserActivity activity, AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        assertEquals(AppConfig.getDeviceCode(activity), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void withNothingStoredTheActivationDialogShowsAndTheServerRefusesTheCode() throws Exception {
        server = new LicenceServer(0).start();
        AppConfig.activationEnabled = true;
        // The port is read after the server starts, so the activity posts to this stub.
        AppConfig.activationUrl = "http://127.0.0.1:" + server.getPort() + "/activate";
        BrowserActivity activity = AppStart.launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertActivationDialog(activity, dialog);

        ((EditText) shadowOf(dialog).getView()).setText("ABCD-1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reply arrives on another thread. Up to 100 rounds of 100 ms, about 10 s, give it
        // time, and each idle runs the update it posts to the main looper.
        for (int i = 0; i < 100 && !shadowOf(dialog).getMessage().toString().contains(LicenceServer.REFUSAL); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The refusal is appended on a new line after the device code, and the dialog stays open
        // for another try.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\n" + LicenceServer.REFUSAL));
        assertTrue(dialog.isShowing());
        // A refused code must leave nothing under the key that the expiry test fills with a date.
        assertFalse(activity.getPreferences(0).contains(""));
    }

    @Test
    public void aPastExpiryDateShowsTheExpiryDialogWhoseButtonAsksForActivationAgain() {
        AppConfig.activationEnabled = true;
        // Activity.getPreferences(0) is named after the activity's local class name.
        RuntimeEnvironment.getApplication().getSharedPreferences(BrowserActivity.class.getName(), 0).edit()
                .putString("", "Sat, 01 Jan 2000 00:00:00 GMT").commit();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        AlertDialog expired = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expired.isShowing());
        // Not cancelable: the dialog can only be left through its buttons.
        assertFalse(shadowOf(expired).isCancelable());

        expired.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog must be built, not the expired one shown again.
        assertNotSame(expired, again);
        assertActivationDialog(activity, again);
    }
}
