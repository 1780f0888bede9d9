/*
 * Touch listener that never consumes events: onTouch always returns false, so the view's own touch
 * handling still runs.
 */
package support;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    public TouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
