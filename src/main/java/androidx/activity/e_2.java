package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import app.boot.BrowserActivity;
import app.boot.camera.activity.CameraActivity;
import app.browser2.EventMessage;
import app.dialog.ToolbarHolder;
import app.ui.ActionsHolder;
import app.worker.ActionTask;

// 10/11: a link that could not be downloaded (ActionTask 8/9) opens in a browser app;
// 12: decodes the picked image of the scanner and sends its text back like a camera scan.
public final class e_2 implements Runnable {
    public final int kind;
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                ActionTask task = (ActionTask) target;
                BrowserActivity.openInBrowser(((ToolbarHolder) task.first).browser, (String) task.second);
                break;
            }
            case 11: {
                ActionTask task = (ActionTask) target;
                BrowserActivity.openInBrowser(((ActionsHolder) task.first).browser, (String) task.second);
                break;
            }
            case 12: {
                CameraActivity activity = (CameraActivity) target;
                Result result = null;
                Bitmap bitmap = BitmapFactory.decodeFile(activity.selectedImagePath);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    try {
                        result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    } catch (Exception e) {
                    }
                }
                activity.progressDialog.dismiss();
                if (result != null) {
                    EventBus.getDefault().post(new EventMessage(33221, result.getText()));
                    activity.finish();
                }
                break;
            }
        }
    }
}
