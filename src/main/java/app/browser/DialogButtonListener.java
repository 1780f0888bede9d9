/*
 * Forwards a click on one of ConfirmDialog's two buttons to the dialog's negative listener (mode
 * 0) or positive listener (any other mode), then dismisses the dialog.
 */
package app.browser;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final int mode;

    public DialogButtonListener(ConfirmDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialog dialog;
        switch (mode) {
            case 0:
                dialog = this.dialog;
                try {
                    if (dialog.negativeListener != null) {
                        // Both branches pass 0 as the button index, so a listener cannot tell the
                        // buttons apart by that argument.
                        dialog.negativeListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                    break;
                } catch (Exception e) {
                    // If the listener throws, the dismiss is skipped and the dialog stays open.
                    break;
                }
            default:
                dialog = this.dialog;
                try {
                    if (dialog.positiveListener != null) {
                        dialog.positiveListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                    break;
                } catch (Exception e2) {
                    break;
                }
        }
    }
}
