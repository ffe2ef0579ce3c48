package scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import rovy.pwih.R;

// The decode thread's handler: decodes a frame on DecodeThread.DECODE, quits the looper on R.id.dp.
public final class DecodeHandler extends Handler {
    public final DecodeThread thread;

    public DecodeHandler(DecodeThread thread) {
        super(Looper.myLooper());
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DecodeThread.DECODE) {
            thread.decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.dp) {
            Looper.myLooper().quit();
        }
    }
}
