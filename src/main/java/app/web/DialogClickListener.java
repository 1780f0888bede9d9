/*
 * One dialog click handler serves several dialogs and picks its action by mode. Mode 0 grants a
 * geolocation origin, and mode 1 saves an image or starts a download through the activity reached
 * via UpdateChecker. Mode 2 starts an activity for a parsed URI, and any other mode starts a
 * background image save for list choices below 3. firstArg and secondArg hold different types in
 * each mode, so the constructor and arguments used must match the casts in onClick.
 */
package app.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser.StringDecoder;
import app.browser.BrowserActivity3;
import app.util.ImageSaveTask;
import app.dialog2.UpdateChecker;
import app.dialog2.WebViewLongClickListener;

public final class DialogClickListener
    implements DialogInterface.OnClickListener {
	public final Object firstArg;
    public final Object secondArg;
    public final int mode;

    public DialogClickListener(Object first, int mode,Object second) {
        this.mode = mode;
        this.firstArg = first;
        this.secondArg = second;
        blank();
    }
    /**
     * Note the order: the first parameter goes to secondArg and the string goes to firstArg, as
     * the geolocation prompt uses them.
     */
    public DialogClickListener(Object second, String first, int mode) {
        this.mode = mode;
        this.secondArg = second;
        this.firstArg = first;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop() {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch(mode) {
            case 0: {
                String origin = (String)firstArg;
                ((GeolocationPermissionsCallback)secondArg).invoke(origin, true, true);
                blank();
                return;
            }
            case 1: {
                BrowserActivity3 host = ((UpdateChecker) secondArg).context;
                host.saveImageOrDownload(host, (String) firstArg);
                blank();
                return;
            }
            case 2: {
                Uri uri = Uri.parse((String) firstArg);
                blank();
                noop();
                String action = StringDecoder.decode("");
                Intent ai = new Intent(action, uri);
                ((BrowserActivity3)secondArg).startActivity(ai);
                dialog.dismiss();
                blank();
                return;
            }
            default: {
                final String newUrl = ((WebView.HitTestResult)secondArg).getExtra();
                // which is the chosen item. Items 0 to 2 start a save with that index; any larger
                // index only closes the dialog.
                if (which < 3) {
                    Activity act = ((WebViewLongClickListener)firstArg).activity;
                    // The save runs on a new thread so that fetching the image does not block the
                    // UI thread.
                    Thread thread = new Thread(new ImageSaveTask(newUrl, act, which, 0));
                    thread.start();
                }

                dialog.cancel();
                blank();
            }
        }
    }
}
