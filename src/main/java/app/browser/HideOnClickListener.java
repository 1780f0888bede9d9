/*
 * On click, hides the controller's web view container and loads its initial page, unless the
 * shared RefreshHandler.pageLocked flag is set and forceHide is false. Both mode branches do the
 * same thing.
 */
package app.browser;

import android.view.View;

import app.refresh.RefreshHandler;

public final class HideOnClickListener implements View.OnClickListener {
    public final boolean forceHide;
    public final BrowserActivity3 controller;
    public final int mode;

    public HideOnClickListener(BrowserActivity3 activity, boolean forceHide, int mode) {
        this.mode = mode;
        this.controller = activity;
        this.forceHide = forceHide;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // The page is hidden when it is not locked or when forceHide is set; for example,
                // pageLocked true with forceHide false returns early.
                if (!(!RefreshHandler.pageLocked || this.forceHide)) {
                    return;
                }
                this.controller.webViewContainer.setVisibility(View.GONE);
                this.controller.loadInitialPage();
                return;
            default:
                if (!(!RefreshHandler.pageLocked || this.forceHide)) {
                    return;
                }
                this.controller.webViewContainer.setVisibility(View.GONE);
                this.controller.loadInitialPage();
                return;
        }
    }
}
