/*
 * Decodes camera preview frames on a thread of its own. The constructor turns the optional formats
 * and charset into reader hints, and run() gives the thread a looper and a DecodeHandler. Each
 * frame is answered to the owner with R.id.d6 carrying the Result, or with R.id.d5 when nothing
 * was found.
 */
package scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import rovy.pwih.R;

// Decodes preview frames on its own looper; answers the capture handler with R.id.d6 (Result) or R.id.d5.
public final class DecodeThread extends Thread {
    // Message asking to decode a frame: obj = YUV bytes, arg1/arg2 = width/height.
    public static final int DECODE = 1;

    public final CaptureHandler owner;
    public final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Released once handler exists, so other threads can wait on it before posting; the latch also
     * makes the handler write visible to them.
     */
    public final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    public Handler handler;

    public DecodeThread(CaptureHandler owner, Collection<BarcodeFormat> formats, String charset) {
        this.owner = owner;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // A null argument leaves its hint out, so the reader falls back to its own defaults.
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (charset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, charset);
        }
        reader.setHints(hints);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(this);
        handlerInitLatch.countDown();
        Looper.loop();
    }

    public void decode(byte[] data, int width, int height) {
        Result result = null;
        // Only the luminance plane is read: the crop starts at 0,0, spans the full width and
        // height, and is not flipped.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Cleared after every attempt, found or not, so no state carries into the next frame.
            reader.reset();
        }
        if (result != null) {
            Message.obtain(owner, R.id.d6, result).sendToTarget();
        } else {
            Message.obtain(owner, R.id.d5).sendToTarget();
        }
    }
}
