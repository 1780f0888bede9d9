/*
 * A confirmation dialog whose title, HTML message, button labels and listeners are set through
 * public fields before show(). onCreate reads those fields to build the view and wires each button
 * to a DialogButtonListener, which runs the matching listener and then dismisses. show() does
 * nothing while the owning activity is finishing or destroyed, and dismiss() swallows any
 * exception. showAlert shows a plain alert and is used when the activity constructor fails to size
 * the window.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.web.DismissClickListener;

public final class ConfirmDialog extends Dialog {
    /**
     * Passed as layout params to the content view in onCreate; the activity constructor replaces
     * them with the dimen width and WRAP_CONTENT.
     */
    public int width;
    public int height;
    public String title;
    public String messageHtml;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Used to inflate the content view and checked by show(); the two-argument constructor leaves
     * it null, so show() then skips the lifecycle check.
     */
    public Activity ownerActivity;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.ConfirmDialogTheme);
        width = 0;
        height = 300;
        title = null;
        messageHtml = null;
        positiveText = null;
        negativeText = null;
        positiveListener = null;
        negativeListener = null;
        try {
            this.ownerActivity = activity;
            activity.getResources();
            Window win = getWindow();
            int width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            this.width = width;
            this.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Writes the same size into the window attributes, so the window itself takes the
            // dimen width as well as the content.
            WindowManager.LayoutParams wl = win.getAttributes();
            wl.width = width;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(wl);
            // Back presses and outside touches are ignored, so the buttons are the only way to
            // close it.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            // A failure here can leave the defaults, width 0 and height 300, in place; the message
            // is reported in a separate alert.
            showAlert(activity, e.getLocalizedMessage());
        }
    }

    public static void showAlert(Activity activity, String message) {
        // Returns without showing anything if there is no activity, because the builder and the
        // string lookups need one.
        if (activity == null) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.alert_title)).setMessage(message).setIcon(R.drawable.ic_alert).setPositiveButton(activity.getString(R.string.ok), new DismissClickListener(9)).create();
        // 2003 is WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, so the alert gets a system-level
        // window instead of one inside the activity.
        dialog.getWindow().setType(2003);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The fields are read once here, so changing them after the dialog is created does not
        // update the views.
        View view = View.inflate(this.ownerActivity, R.layout.dialog_confirm, null);
        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView okButton = (TextView) view.findViewById(R.id.dialog_ok);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(Html.fromHtml(this.messageHtml));
        titleView.setText(this.title);
        // Mode 0 routes a click to negativeListener and mode 1 to positiveListener.
        cancelButton.setOnClickListener(new DialogButtonListener(this, 0));
        okButton.setOnClickListener(new DialogButtonListener(this, 1));
        cancelButton.setText(this.negativeText);
        okButton.setText(this.positiveText);
        addContentView(view, new ViewGroup.LayoutParams(this.width, this.height));
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final void show() {
        // When the owner is finishing or destroyed, this returns quietly instead of attaching a
        // window to an activity that is going away.
        if (this.ownerActivity != null) {
            if (this.ownerActivity.isFinishing()) {
                return;
            } else if (this.ownerActivity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    /**
     * Leaves every field at its Java default (sizes 0, texts and listeners null); callers such as
     * UrlResolveTask assign them afterwards.
     */
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
