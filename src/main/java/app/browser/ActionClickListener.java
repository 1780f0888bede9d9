/*
 * Routes taps on the browser's buttons and menu items to actions on the BrowserActivity3 it was
 * built with, using the mode number to tell the buttons apart. Each tap checks whether the current
 * web container is a WebViewWrapper. If it is, navigation, reload and URL reads go to the
 * x5WebView field; otherwise they go to systemWebView.
 */
package app.browser;

import android.content.Intent;
import android.view.View;

import app.browser.ui.activity.BaseActivity;
import app.browser.web.WebViewWrapper;

public final class ActionClickListener implements View.OnClickListener {
	public final BrowserActivity3 activity;
	public final int mode;

	public ActionClickListener(BrowserActivity3 activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void onClick(View view) {
		BrowserActivity3 activity = this.activity;
		// The check runs on every tap rather than once at construction, so one listener keeps
		// following whichever engine the activity currently holds.
		boolean x5 = activity.currentWebContainer instanceof WebViewWrapper;
		switch (mode) {
			case 0:
				activity.webViewContainer.setVisibility(View.VISIBLE);
				return;
			case 1:
				activity.webViewContainer.setVisibility(View.GONE);
				return;
			case 4:
				if (x5) {
					activity.x5WebView.goBack();
				} else {
					activity.systemWebView.goBack();
				}
				// Back and forward change the history position, so the nav buttons are refreshed
				// afterwards to match it.
				activity.updateNavButtons();
				return;
			case 5:
				// Mode 5 is the menu's reload entry, so it closes the popup first. Mode 9 reloads
				// without touching the popup. Modes 10 and 12 both reload the initial page.
				activity.menuPopup.dismiss();
				if (x5) {
					activity.x5WebView.reload();
				} else {
					activity.systemWebView.reload();
				}
				return;
			case 6:
				if (x5) {
					activity.x5WebView.goForward();
				} else {
					activity.systemWebView.goForward();
				}
				activity.updateNavButtons();
				return;
			case 7:
				activity.loadFromInput(activity.urlInput.getText().toString());
				return;
			case 8:
				activity.menuPopup.showAsDropDown(view);
				return;
			case 9:
				if (x5) {
					activity.x5WebView.reload();
				} else {
					activity.systemWebView.reload();
				}
				return;
			case 10:
				activity.loadInitialPage();
				return;
			case 11:
				activity.menuPopup.dismiss();
				BrowserActivity3.openInOtherBrowser(activity,
						x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl());
				return;
			case 12:
				activity.loadInitialPage();
				return;
			case 13:
				activity.finish();
				return;
			// Any mode not listed above, including 2 and 3, opens the scanning screen.
			default:
				activity.startActivity(new Intent(activity, BaseActivity.class));
				return;
		}
	}
}
