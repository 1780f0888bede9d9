/*
 * Runnable that shows the message as a toast on the given activity: mode 0 uses the long duration
 * and any other mode the short one. Toasts need a Looper thread, so post this to the UI thread.
 */
package app.dialog;

import android.app.Activity;
import android.widget.Toast;

public final class ErrorToast implements Runnable {
    public final Activity activity;
    public final String message;
    public final int mode;

    public ErrorToast(Activity activity, String message, int mode) {
        this.activity = activity;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
