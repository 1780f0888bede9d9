/*
 * Exposed to page JavaScript. getSource sets AppConfig.videoFullscreen only when given exactly
 * "true" or "false", and ignores any other string or null.
 */
package app.browser;

import android.webkit.JavascriptInterface;

public final class JsBridge {
	public final BrowserActivity2 activity;

	public JsBridge(BrowserActivity2 activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void getSource(String value) {
		if (Boolean.toString(true).equals(value) || Boolean.toString(false).equals(value)) {
			AppConfig.videoFullscreen = Boolean.toString(true).equals(value);
		}
	}
}
