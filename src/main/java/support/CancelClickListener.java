/*
 * Dialog click listener that dismisses when cancelable and otherwise ends the process with
 * System.exit(0) without dismissing, whichever button was pressed.
 */
package support;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public CancelClickListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (cancelable) {
            dialog.dismiss();
        } else {
            System.exit(0);
        }
    }
}
