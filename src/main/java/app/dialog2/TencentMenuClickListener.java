/*
 * Handles a choice in the context menu shown for an X5 WebView hit-test result. Items 0 to 2 start
 * an ImageSaveTask on a new thread with the hit's extra URL and the item index. Every choice,
 * including indexes 3 and above, then cancels the dialog.
 */
package app.dialog2;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.util.ImageSaveTask;

public final class TencentMenuClickListener implements DialogInterface.OnClickListener {
    public final TencentLongClickListener listener;
    public final WebView.HitTestResult hitTestResult;

    public TencentMenuClickListener(TencentLongClickListener listener, WebView.HitTestResult hitTestResult) {
        this.listener = listener;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = hitTestResult.getExtra();
        if (which < 3) {
            new Thread(new ImageSaveTask(url, listener.activity, which, 1)).start();
        }
        dialog.cancel();
    }
}
