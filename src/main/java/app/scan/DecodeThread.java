/*
 * A thread that hosts the decoder's message loop. The constructor fills the hints with the three
 * barcode format groups and the viewfinder callback. run() prepares a looper, creates the
 * DecodeHandler on it, releases readyLatch and then loops until the handler quits it. Callers must
 * wait on readyLatch before reading handler, which stays null until then.
 */
package app.scan;

import android.os.Looper;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import com.google.zxing.DecodeHintType;

import app.browser.ui.activity.BaseActivity;
import app.viewfinder.ViewfinderResultPointCallback;

public final class DecodeThread extends Thread {

    public final BaseActivity activity;
    public final CountDownLatch readyLatch;
    public final Hashtable hints;
    public DecodeHandler handler;

    // ---- Constructor ----
    public DecodeThread(BaseActivity activity, ViewfinderResultPointCallback viewfinderResultPointCallback) {
        super();
        this.activity = activity;
        // A count of one, released once in run() right after handler is assigned.
        readyLatch = new CountDownLatch(1);
        hints = new Hashtable(3);
        final Vector decodeFormats = new Vector();

        decodeFormats.addAll(BarcodeFormats.primaryFormats);
        decodeFormats.addAll(BarcodeFormats.secondaryFormats);
        decodeFormats.addAll(BarcodeFormats.tertiaryFormats);

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, viewfinderResultPointCallback);
        pad();
    }

    @Override
    public final void run() {
        Looper.prepare();

        final Hashtable hintsRef = this.hints;
        final BaseActivity activityRef = this.activity;
        // Created after Looper.prepare, so the Handler binds to this thread's looper and decoding
        // runs here rather than on the caller's thread.
        handler = new DecodeHandler(activityRef, hintsRef);

        readyLatch.countDown(); // signal that the handler is ready
        Looper.loop();
        pad();
    }

    // ---- Padding helpers ----
    public static String pad() {
        return "";
    }

    public static void filler() {
    }
}
