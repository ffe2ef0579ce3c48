package app.boot.camera.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.FollowUpTask;

import bridge.ActivityDelegate;
import bridge.BaseActivity;

import app.browser2.ResultCallback;
import app.browser2.TaskExecutor;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.FlashlightManager;
import camera.PreviewCallback;

import scan.CaptureHandler;
import scan.DecodeThread;

import listener.ButtonClickListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;

import rovy.pwih.R;

import app.boot.TextDecoder;
import app.boot.camera.view.PreviewView;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, ResultCallback
{
    // No-op.
    public static void trace(String tag, String msg) {}
    public static String marker(){ return ""; }
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String t){
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] db = Base64.decode(t, Base64.DEFAULT);
            Collections.emptyList();
            String s = new String(db);
            marker();
            trace("", "");
            String[] p = s.split("");
            Parcel.obtain();
            s = p[1];
            ViewConfiguration.getLongPressTimeout();
            marker();
            marker();
            trace("'", "'");
            s = s.replace("\\'", "'");
            ViewConfiguration.getPressedStateDuration();
            marker();
            marker();
            trace("\n", "\n");
            s = s.replace("", "\n");
            marker();
            Collections.emptySet();
            marker();
            Collections.emptySet();
            s = s.replace("", "");
            Locale.getDefault();
            marker();
            return s;
        } catch(Exception e) {
            marker();
            return t;
        }
    }

    public final ActivityDelegate delegate;
    public TextView captureButton;
    public RelativeLayout flashButton;
    public RelativeLayout galleryButton;
    public PreviewView previewView;
    public boolean flashOn = false;
    public boolean resumed;
    public boolean surfaceReady;
    public CaptureHandler handler;
    public ProgressDialog progressDialog;
    public String selectedImagePath;

    public CameraActivity()
    {
        delegate = new ActivityDelegate(this);
        marker();
    }

    // Applies the current flash state to the camera and the flash button.
    public final void toggleFlash()
    {
        if (CameraManager.camera == null)
        {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        if (flashOn)
        {
            flashButton.setBackground(getResources().getDrawable(R.drawable.ay));
            Camera.Parameters parameters = camera.getParameters();
            marker();
            trace("", "");
            parameters.setFlashMode(TextDecoder.decodeTextPayload(decodeText("")));
            camera.setParameters(parameters);
            marker();
            return;
        } else
        {
            flashButton.setBackground(getResources().getDrawable(R.drawable.b3));
            Camera.Parameters parameters1 = camera.getParameters();
            marker();
            parameters1.setFlashMode("off");
            camera.setParameters(parameters1);
            marker();
            return;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (resultCode == RESULT_OK && requestCode == 100)
        {
            Uri data = intent.getData();
            String imagePath = null;
            try
            {
                String documentId = DocumentsContract.getDocumentId(data);
                marker();
                Thread.currentThread();
                String[] parts = documentId.split(":");
                if (parts != null)
                {
                    if (parts.length > 1)
                    {
                        documentId = parts[1];
                    } else
                    {
                        documentId = parts[0];
                    }
                    String[] projection = new String[1];
                    marker();
                    trace("", "");
                    projection[0] = TextDecoder.decodeTextPayload(decodeText(""));
                    marker();
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, TextDecoder.decodeTextPayload(decodeText("")), new String[] {
                        documentId
                    }, null);
                    int column = cursor.getColumnIndex(projection[0]);
                    String path = null;
                    if (cursor.moveToFirst())
                    {
                        path = cursor.getString(column);
                    }
                    cursor.close();
                    imagePath = path;
                }
            }
            catch (Exception exception) { }
            selectedImagePath = imagePath;
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(this);
            }
            marker();
            trace("", "");
            progressDialog.setMessage(TextDecoder.decodeTextPayload(decodeText("")));
            progressDialog.setCancelable(false);
            progressDialog.show();
            TaskExecutor.getInstance().post(new FollowUpTask(12, this));
        }
        super.onActivityResult(requestCode, resultCode, intent);
        marker();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.ab);
        Application application = getApplication();
        if (CameraManager.instance == null)
        {
            CameraManager.instance = new CameraManager(application);
        }
        previewView = findViewById(R.id.e_);
        galleryButton = findViewById(R.id.dt);
        flashButton = findViewById(R.id.du);
        captureButton = findViewById(R.id.e7);
        galleryButton.setOnClickListener(new ButtonClickListener(this, 0));
        flashButton.setOnClickListener(new ButtonClickListener(this, 1));
        captureButton.setOnClickListener(new ButtonClickListener(this, 2));
        surfaceReady = false;
        marker();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        marker();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        if (flashOn)
        {
            flashOn = !flashOn;
            toggleFlash();
        }
        CaptureHandler captureHandler = handler;
        if (captureHandler != null)
        {
            captureHandler.state = 3;
            CameraManager manager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null)
            {
                if (manager.previewing)
                {
                    if (!manager.useOneShotPreviewCallback)
                    {
                        camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    PreviewCallback previewCallback = manager.previewCallback;
                    previewCallback.previewHandler = null;
                    previewCallback.previewMessage = 0;
                    AutoFocusCallback autoFocusCallback = manager.autoFocusCallback;
                    autoFocusCallback.autoFocusHandler = null;
                    autoFocusCallback.autoFocusMessage = 0;
                    manager.previewing = false;
                }
            } else
            {
                manager.getClass();
            }
            DecodeThread decodeThread = captureHandler.decodeThread;
            Message quitMessage;
            try
            {
                decodeThread.handlerInitLatch.await();
            }
            catch (InterruptedException interruptedexception) { }
            quitMessage = Message.obtain(decodeThread.handler, R.id.dp);
            quitMessage.sendToTarget();
            try
            {
                decodeThread.join();
            }
            catch (InterruptedException interruptedexception1) { }
            captureHandler.removeMessages(R.id.d6);
            captureHandler.removeMessages(R.id.d5);
            handler = null;
        }
        CameraManager.instance.getClass();
        if (CameraManager.camera != null)
        {
            Object hardwareService = FlashlightManager.hardwareService;
            if (hardwareService != null)
            {
                Object[] args = {Boolean.FALSE};
                Method method = FlashlightManager.setFlashEnabledMethod;
                Resources.getSystem();
                FlashlightManager.invoke(method, hardwareService, args);
            }
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
        marker();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        SurfaceHolder surfaceholder = ((SurfaceView)findViewById(R.id.dx)).getHolder();
        // A camera that fails to open skips creating the capture handler.
        openCamera:
        {
            if (surfaceReady)
            {
                try
                {
                    CameraManager.instance.openDriver(surfaceholder);
                }
                catch (IOException | RuntimeException e)
                {
                    break openCamera;
                }
                if (handler == null)
                {
                    handler = new CaptureHandler(this, null, null);
                }
            } else
            {
                surfaceholder.addCallback(this);
                surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        marker();
        Resources.getSystem();
        ((AudioManager)getSystemService(TextDecoder.decodeTextPayload(decodeText("")))).getRingerMode();
        resumed = true;
        marker();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
        marker();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        if (!surfaceReady)
        {
            surfaceReady = true;
            try
            {
                CameraManager.instance.openDriver(surfaceholder);
            }
            catch (IOException | RuntimeException e)
            {
                marker();
                return;
            }
            if (handler == null)
            {
                handler = new CaptureHandler(this, null, null);
            }
        }
        marker();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        surfaceReady = false;
        marker();
    }
}
