/*
 * Handles a dialog button click according to an integer mode fixed at construction, casting the
 * shared data object to whatever that mode expects. Mode 0 dismisses the dialog and opens a file
 * in an external app, and mode 1 may end the process. Any other mode shows a further
 * non-cancelable notice over a BrowserActivity3. Each mode must be paired with the right data
 * type, because a mismatch fails with a ClassCastException only when the button is clicked.
 */
package app.dialog;

import app.web.DismissClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.task.DelayedCallback;
import app.browser.BrowserActivity3;
import app.browser.StringDecoder;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public DialogClickHandler(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * Chooses the branch in onClick: 0, 1, or any other value, which takes the default branch.
     */
    public final int mode;
    /**
     * Payload whose runtime type depends on mode: a DelayedCallback for 0, a String for 1 and a
     * BrowserActivity3 otherwise.
     */
    public final Object data;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object context = this.data;
        switch (this.mode) {
            case 0:
                DelayedCallback callback = (DelayedCallback) context;
                dialog.dismiss();
                try {
                    String action = StringDecoder.decode("");
                    Intent openIntent = new Intent(action);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile((Context) callback.context,
                                ((Context) callback.context).getPackageName()
                                        + StringDecoder.decode(""),
                                (File) callback.file);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openIntent.setDataAndType(uri, FileUtils
                                .mimeType
                                ((File)callback.file));
                    } else {
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openIntent.setDataAndType(Uri.fromFile((File) callback.file), FileUtils
                                .mimeType
                                ((File)callback.file));
                    }
                    ((Context) callback.context).startActivity(openIntent);
                } catch (ActivityNotFoundException e) {
                    // If no installed activity handles the file type, the exception text is shown
                    // through ErrorToast on the UI thread. This requires the callback context to
                    // be an Activity and not just a Context.
                    Activity activity = (Activity) callback.context;
                    String message = e.toString();
                    int mode = FileUtils.mode;
                    activity.runOnUiThread(new ErrorToast(activity, message, 0));
                }
                break;
            case 1:
                String exitFlag = (String) context;
                // Ends the process with status 0 only when the flag matches the literal compared
                // here. Otherwise the click does nothing beyond the dismissal AlertDialog performs
                // for its buttons.
                if (exitFlag.equals("")) {
                    System.exit(0);
                }
                break;
            default:
                BrowserActivity3 browserActivity = (BrowserActivity3) context;
                android.app.AlertDialog.Builder builder1 =
                        new android.app.AlertDialog.Builder(browserActivity);
                AlertDialog dialog11 = builder1.create();
                dialog11.setMessage(StringDecoder.decode(""));
                dialog11.setTitle(StringDecoder.decode(""));
                // The notice cannot be cancelled, so its single button, handled by a
                // DismissClickListener built with 5, is the only control on it.
                dialog11.setCancelable(false);
                DismissClickListener listener = new DismissClickListener(5);
                dialog11.setButton(DialogInterface.BUTTON2, StringDecoder.decode(""), listener);
                dialog11.show();
                break;
        }
    }
}
