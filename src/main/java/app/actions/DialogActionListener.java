/*
 * Answers a button press on one of BrowserActivity's dialogs, with kind telling which dialog built
 * this listener. Each press either starts a system screen, requests permissions, answers the
 * page's pending file chooser, quits the process, or just closes the dialog.
 */
package app.actions;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.boot.BrowserActivity;
import app.compat.CompatUtils;

// Buttons of BrowserActivity's dialogs: 0 all-files access, 1/4 dismiss, 2 storage permission, 3 upload choice, 5 quit.
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final int kind;

    public DialogActionListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The "package:" URI makes the settings screen open on this app's own all-files
                // entry rather than on the general list.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                break;
            }
            case 2:
                // Both storage permissions are requested in one call, so the user sees them
                // together.
                CompatUtils.requestActivityPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                break;
            case 3:
                // which is the index of the chosen list item: 0 takes a photo and 1 picks any
                // openable file; any other value, such as the negative button, answers the page's
                // file chooser with nothing.
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to cameraImageUri, which must already be
                    // set when this runs; the result comes back under request code 11.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
                    activity.startActivityForResult(intent, 11);
                } else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    activity.startActivityForResult(intent, 10000);
                } else {
                    activity.cancelFileChooser();
                }
                break;
            case 5:
                // System.exit ends the whole process after the activity finishes, so the break
                // below is never reached.
                activity.finish();
                System.exit(0);
                break;
            default:
                // Kinds 1, 4 and any unknown kind only close the dialog.
                dialog.dismiss();
                break;
        }
    }
}
