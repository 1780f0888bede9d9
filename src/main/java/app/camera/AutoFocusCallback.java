/*
 * Reports each focus result once: the handler receives message what with the success Boolean after
 * 1500 ms and is then cleared. Callers must set handler again before the next autofocus.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

public final class AutoFocusCallback implements Camera.AutoFocusCallback {

    public Handler handler;
    public int what;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
            handler = null;
        }
    }
}
