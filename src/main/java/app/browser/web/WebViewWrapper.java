/*
 * A Tencent X5 WebView subclass that adds only the two standard constructors; ActionClickListener
 * tests for this type to tell the X5 engine from the system one.
 */
package app.browser.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class WebViewWrapper extends WebView {

	public WebViewWrapper(Context context) {
		super(context);
	}

	public WebViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
