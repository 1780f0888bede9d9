/*
 * Dialog button listener that always dismisses; for modes 2, 4 and 5 it then ends the process with
 * System.exit(0), and other modes only dismiss.
 */
package app.web;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 2:
            case 4:
            case 5:
                dialog.dismiss();
                System.exit(0);
                return;
            default:
                dialog.dismiss();
        }
    }
}
