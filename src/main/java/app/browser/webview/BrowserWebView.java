/*
 * A system WebView that can hold a BrowserActivity3, set through setWebViewPage after
 * construction. page stays null until that call, so readers must allow for null.
 */
package app.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.browser.BrowserActivity3;

public class BrowserWebView extends WebView {
	public BrowserActivity3 page;

	public BrowserWebView(Context context) {
		super(context);
	}

	public BrowserWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWebViewPage(BrowserActivity3 activity) {
		page = activity;
	}
}
