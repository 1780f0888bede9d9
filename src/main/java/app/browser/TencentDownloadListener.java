/*
 * Same as SystemDownloadListener but for the x5 engine's DownloadListener; it queues a
 * DelayedCallback with code 10 instead of 11 and the same URL.
 */
package app.browser;

import com.tencent.smtt.sdk.DownloadListener;

import app.dialog2.AppUtils;
import app.task.DelayedCallback;

public final class TencentDownloadListener implements DownloadListener {
    public final BrowserActivity3 controller;

    public TencentDownloadListener(BrowserActivity3 activity) {
        this.controller = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AppUtils.getWorker().execute(new DelayedCallback(this, 10, url));
    }
}
