/*
 * A Runnable whose mode picks one deferred action. Modes 1 (system) and 2 (X5) grant a WebView
 * permission request. Mode 9 loads a URL in the browser, and modes 10 (X5) and 11 (system) pass a
 * URL to a download listener's controller. Mode 13 delivers a result, and any other mode shows a
 * dialog with a downloaded file's name. owner and arg are cast according to the mode, so the
 * constructor used must match it.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.PermissionRequest;

import java.io.File;

import app.browser.R;
import app.browser.BrowserActivity3;
import app.browser.SystemDownloadListener;
import app.browser.TencentDownloadListener;
import app.concurrent.ResultCallback;
import app.dialog.DialogClickHandler;
import app.web.DismissClickListener;

public final class DelayedCallback implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object arg;
    public Object context;
    public Object file;

    public DelayedCallback(Object owner, int mode, Object arg) {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    /**
     * Pairs a ResultCallback with its result; give it mode 13 so run calls onResult.
     */
    public DelayedCallback(ResultCallback callback, Object result, int mode, boolean flag) {
        this.mode = mode;
        this.owner = callback;
        this.arg = result;
    }

    /**
     * Used when a download completes. Mode 12 falls through to the default branch, which reads
     * context and file.
     */
    public DelayedCallback(Activity context, File file) {
        this.mode = 12;
        this.owner = null;
        this.arg = null;
        this.context = context;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                PermissionRequest request = (PermissionRequest) arg;
                // Grants all the resources the page requested.
                request.grant(request.getResources());
                return;
            }
            case 2: {
                com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                        (com.tencent.smtt.export.external.interfaces.PermissionRequest) arg;
                request.grant(request.getResources());
                return;
            }
            case 9:
                ((BrowserActivity3) owner).loadUrl((String) arg);
                return;
            case 10: {
                TencentDownloadListener listener = (TencentDownloadListener) owner;
                // saveImageOrDownload receives the listener's controller as both target and first
                // argument, with the URL from arg.
                listener.controller.saveImageOrDownload(listener.controller, (String) arg);
                return;
            }
            case 11: {
                SystemDownloadListener listener = (SystemDownloadListener) owner;
                listener.controller.saveImageOrDownload(listener.controller, (String) arg);
                return;
            }
            case 13:
                ((ResultCallback) owner).onResult(arg);
                return;
            // Reached by mode 12 and by any unlisted mode. It depends on context holding an
            // Activity and file a File, which only the Activity-and-File constructor sets.
            default: {
                Activity activity = (Activity) context;
                new AlertDialog.Builder(activity)
                        .setMessage(((File) file).getName())
                        .setPositiveButton(activity.getString(R.string.ok), new DialogClickHandler(0, this))
                        .setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener(8))
                        .show();
            }
        }
    }
}
