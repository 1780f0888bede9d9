/*
 * Handles pull-to-refresh for the browser screen. canRefresh allows a pull only when the web view
 * sits at its top. onRefresh reloads the current page in the engine chosen by mode (0 for
 * x5WebView, any other for systemWebView) and then schedules a RunnableTask after one second. The
 * activity is reached through holder.target, which must be a BrowserActivity3.
 */
package app.browser;

import android.view.View;

import app.dialog2.WebPageHandler;
import app.refresh.DelayedPoster;
import app.refresh.RefreshHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class PullRefreshChecker extends RefreshHandler {
    public final WebPageHandler holder;
    public final PtrClassicFrameLayout layout;
    public final int mode;

    public PullRefreshChecker(WebPageHandler holder, PtrClassicFrameLayout ptrFrame, int mode) {
        super(0);
        this.mode = mode;
        this.holder = holder;
        this.layout = ptrFrame;
    }

    @Override
    public final boolean canRefresh(View view) {
        switch (mode) {
            case 0:
                // canScrollVertically(-1) is false only when the content cannot scroll further up,
                // that is, when it is at the top.
                return !view.canScrollVertically(-1);
            default:
                return !view.canScrollVertically(-1);
        }
    }

    @Override
    public final void onRefresh(final DelayedPoster worker) {
        switch (mode) {
            case 0:
                WebPageHandler holder = this.holder;
                BrowserActivity3 activity = (BrowserActivity3) holder.target;
                if (activity.currentWebContainer != null) {
                    String currentUrl = activity.x5WebView.getUrl();
                    // A missing URL, or one ending with the suffix from StringDecoder, is replaced
                    // by a fresh load of activity.currentUrl instead of a reload.
                    if (currentUrl == null || currentUrl.endsWith(StringDecoder.decode(""))) {
                        activity = (BrowserActivity3) holder.target;
                        activity.x5WebView.loadUrl(activity.currentUrl);
                    } else {
                        ((BrowserActivity3) holder.target).x5WebView.reload();
                    }
                }
                // Posts RunnableTask code 1 after 1000 ms whether or not a page was reloaded, even
                // when no container exists.
                worker.postDelayed(new RunnableTask(1, this), 1000);
                return;
            default:
                holder = this.holder;
                activity = (BrowserActivity3) holder.target;
                if (activity.currentWebContainer != null) {
                    String currentUrl = activity.systemWebView.getUrl();
                    if (currentUrl == null || currentUrl.endsWith(StringDecoder.decode(""))) {
                        activity = (BrowserActivity3) holder.target;
                        activity.systemWebView.loadUrl(activity.currentUrl);
                    } else {
                        ((BrowserActivity3) holder.target).systemWebView.reload();
                    }
                }
                // Same steps as the x5 branch, but with the system view and task code 2 instead of
                // 1.
                worker.postDelayed(new RunnableTask(2, this), 1000);
                return;
        }
    }
}
