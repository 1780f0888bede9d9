/*
 * The X5 counterpart of BrowserWebView. As a WebViewWrapper it is treated as the X5 engine, and it
 * stores the BrowserActivity3 passed to setWebViewPage; page is null until then.
 */
package app.browser.webview;

import android.content.Context;
import android.util.AttributeSet;

import app.browser.BrowserActivity3;
import app.browser.web.WebViewWrapper;

public class X5WebViewHolder extends WebViewWrapper {
	public BrowserActivity3 page;

	public X5WebViewHolder(Context context) {
		super(context);
	}

	public X5WebViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWebViewPage(BrowserActivity3 activity) {
		page = activity;
	}
}
