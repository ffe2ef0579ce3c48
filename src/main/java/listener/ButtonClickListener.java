/*
 * Runs the scanner screen's button actions, chosen by the kind given at construction; a kind other
 * than 0, 1 or 2 does nothing.
 */
package listener;

import android.content.Intent;
import android.view.View;

import app.boot.camera.activity.CameraActivity;

// Scanner buttons: 0 pick an image from the gallery (request 100), 1 flash on/off, 2 close.
public final class ButtonClickListener implements View.OnClickListener {
    public final CameraActivity activity;
    public final int kind;

    public ButtonClickListener(CameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picked image comes back to the activity's onActivityResult under request
                // code 100.
                activity.startActivityForResult(intent, 100);
                break;
            case 1:
                // Flipped first so toggleFlash acts on the new state.
                activity.flashOn = !activity.flashOn;
                activity.toggleFlash();
                break;
            case 2:
                activity.finish();
                break;
        }
    }
}
