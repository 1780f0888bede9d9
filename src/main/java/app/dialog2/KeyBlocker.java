/*
 * Dialog key listener that consumes the back key, so back cannot dismiss the dialog, and lets
 * every other key through.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyBlocker implements DialogInterface.OnKeyListener {
    public final int mode;

    public KeyBlocker(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
