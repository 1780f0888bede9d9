/*
 * Shows a single WebViewWrapper taken from its layout, loads a start address and exposes a
 * JsBridge bound to this activity to page scripts. Configuration changes go to the superclass, and
 * any exception there is printed rather than thrown.
 */
package app.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import app.browser.web.WebViewWrapper;

public class BrowserActivity2 extends Activity {
    public WebViewWrapper webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        this.webView = (WebViewWrapper) findViewById(R.id.second_web_view);
        this.webView.loadUrl(StringDecoder.decode(""));
        // -3 is PixelFormat.TRANSLUCENT, and the over-scroll mode 0 below is
        // View.OVER_SCROLL_ALWAYS.
        getWindow().setFormat(-3);
        this.webView.getView().setOverScrollMode(0);
        this.webView.addJavascriptInterface(new JsBridge(this), StringDecoder.decode(""));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation != 2) {
                int orientation = getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
