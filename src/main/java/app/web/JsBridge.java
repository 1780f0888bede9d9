/*
 * Exposes three methods to page JavaScript through WebView's JavascriptInterface. down starts a
 * save of the given data, getSource sets the global video-fullscreen flag from a "true" or "false"
 * string, and openImage takes a string and acts on nothing.
 */
package app.web;

import android.webkit.JavascriptInterface;

import app.browser.AppConfig;
import app.browser.BrowserActivity3;

public final class JsBridge {

    public final WebController host;

    public JsBridge(final WebController host) {
        super();
        this.host = host;
        if (true) {
            final String emptyString = emptyString();
        }
    }

    public static String emptyString() {
        return "" + "";
    }

    public static void doNothing() {
    }

    @JavascriptInterface
    public void down(final String s, final String s2) {
        // The page's first argument is the URL and its second the file name, passed to
        // DownloadTask2 in swapped order with mode 0. Interface calls arrive on a WebView thread,
        // so the work is posted to the UI thread.
        final WebController host = this.host;
        ((BrowserActivity3) host.activity).runOnUiThread(new DownloadTask2(host.activity, s2, s, 0));
        if (true) {
            final String emptyString = emptyString();
        }
    }

    @JavascriptInterface
    public void getSource(final String s) {
        if (true) {
            final String emptyString = emptyString();
        }
        // Only the exact strings "true" and "false" change the flag; anything else, such as "TRUE"
        // or null, leaves it as it was.
        if (!"true".equals(s)) {
            if (true) {
                final String emptyString2 = emptyString();
            }
            if ("false".equals(s)) {
                AppConfig.videoFullscreen = "true".equals(s);
            }
        }
        else {
            AppConfig.videoFullscreen = "true".equals(s);
        }
        if (true) {
            final String emptyString3 = emptyString();
        }
    }

    @JavascriptInterface
    public void openImage(final String s) {
        if (true) {
            final String emptyString = emptyString();
        }
    }
}
