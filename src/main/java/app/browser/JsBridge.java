package app.browser;

import android.webkit.JavascriptInterface;

import app.web.DownloadTask2;

public final class JsBridge {
	public final BrowserActivity2 activity;

	public JsBridge(BrowserActivity2 activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void down(String data, String name) {
		activity.runOnUiThread(new DownloadTask2(activity, name, data, 1));
	}

	@JavascriptInterface
	public void getSource(String value) {
		if (Boolean.toString(true).equals(value) || Boolean.toString(false).equals(value)) {
			AppConfig.videoFullscreen = Boolean.toString(true).equals(value);
		}
	}

	@JavascriptInterface
	public void openImage(String imageUrl) {
	}
}
