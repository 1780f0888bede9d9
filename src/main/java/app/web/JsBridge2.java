/*
 * Exposes methods to page JavaScript through the JavascriptInterface annotation, using the
 * activity from the shared WebViewSetup. These calls arrive on a background thread, so the
 * download is posted to the UI thread. The source flag is written directly into AppConfig.
 */
package app.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity3;
import app.browser.AppConfig;

public final class JsBridge2 {
    public final WebViewSetup host;

    public JsBridge2(WebViewSetup setup) {
        super();
        this.host = setup;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop() {
    }

    @JavascriptInterface
    public void down(String gsl, String name) {
        // The activity must be a BrowserActivity3, or the cast throws. The task receives name
        // before gsl.
        Activity a = host.activity;
        ((BrowserActivity3)a).runOnUiThread(new DownloadTask2(a, name, gsl, 1));
        blank();
    }

    @JavascriptInterface
    public void getSource(String tmp) {
        blank();
        // Only the exact strings true and false change the flag, setting it to true or false. Any
        // other value, including null, leaves it unchanged.
        if (!"true".equals(tmp)) {
            blank();
            noop();
            if ("false".equals(tmp)) {
                AppConfig.videoFullscreen = "true".equals(tmp);
            }
        } else {
            AppConfig.videoFullscreen = "true".equals(tmp);
        }
        blank();
    }

    // exposed to pages; takes no action
    @JavascriptInterface
    public void openImage(String imageUrl) {
        blank();
    }

}
