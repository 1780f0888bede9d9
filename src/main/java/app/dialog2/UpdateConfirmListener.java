/*
 * Passes the BrowserActivity3 and the stored url and path to AppUtils.showEditDialog on any button
 * click; the value of which is ignored.
 */
package app.dialog2;

import android.content.DialogInterface;

import app.browser.BrowserActivity3;

public final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final BrowserActivity3 context;
    public final String url;
    public final String path;

    public UpdateConfirmListener(BrowserActivity3 browserActivity, String url, String path) {
        this.context = browserActivity;
        this.url = url;
        this.path = path;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.showEditDialog(context, url, path);
    }
}
