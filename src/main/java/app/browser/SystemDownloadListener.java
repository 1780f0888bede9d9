/*
 * Handles downloads started in the platform WebView by queuing a DelayedCallback with code 11 and
 * the URL on the worker from AppUtils; the user agent, headers, type and length are not passed on.
 */
package app.browser;

import android.webkit.DownloadListener;

import app.dialog2.AppUtils;
import app.task.DelayedCallback;

public final class SystemDownloadListener implements DownloadListener {
    public final BrowserActivity3 controller;

    public SystemDownloadListener(BrowserActivity3 controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AppUtils.getWorker().execute(new DelayedCallback(this, 11, url));
    }
}
