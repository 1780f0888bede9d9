/*
 * Configures an X5WebViewHolder for a browser screen and wires a page client, a chrome client and
 * a JavaScript bridge, each built with a reference to this instance. The constructor applies the
 * saved text zoom first, then a fixed set of web settings, cache choices from AppSettings, X5
 * extension options and the progress bar's look. The two clients are attached only at the very
 * end. The public mutable fields hold state those collaborators can reach: a progress value, a
 * custom view with its callback, a video container and the current progress animation.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;

import app.browser.BrowserActivity3;
import app.browser.AppConfig;
import app.browser.StringDecoder;
import app.browser.webview.X5WebViewHolder;
import app.settings.AppSettings;
import app.dialog.FileUtils;
import app.dialog2.AppUtils;

public final class WebViewSetup {

    public final BrowserActivity3 host;
    public final X5WebViewHolder webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public int progress;
    public final WebSettings webSettings;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View videoContainer;
    /**
     * The animation currently driving progressBar; each call to animateProgress replaces it.
     */
    public ValueAnimator progressAnimator;

    public WebViewSetup(BrowserActivity3 host, X5WebViewHolder webView, ProgressBar progressBar,
                        Activity activity) {
        progress = 0;
        new ArrayList<Object>();
        // These are created before any field is assigned, so their constructors receive this while
        // host, webView and the other fields are still null.
        PageClient2 pageClient = new PageClient2(0, this);
        ChromeClient2 chromeClient = new ChromeClient2(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        webSettings = webView.getSettings();
        JsBridge2 jsBridge = new JsBridge2(this);
        // Exposes the bridge to page scripts under a name returned by StringDecoder.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(""));

        int mode = FileUtils.mode;
        webSettings.setBlockNetworkImage(false);
        Context appContext = AppConfig.appContext;
        // AppConfig.appContext must be set before construction, otherwise this throws
        // IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The current static zoom serves as the default when no value is stored.
        int savedZoom = AppUtils.textZoom;
        // The preferences object is opened lazily and cached in AppUtils.prefs, so later calls
        // reuse it.
        if (AppUtils.prefs == null) {
            AppUtils.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences prefs = AppUtils.prefs;
        AppUtils.textZoom = prefs.getInt("", savedZoom);
        // A stored text zoom below 50 is reset to 100 and written back
        if (AppUtils.textZoom < 50) {
            // For example, a stored 30 becomes 100 here, while a stored 120 is kept unchanged.
            AppUtils.textZoom = 100;
            Context storeContext = AppConfig.appContext;
            if (storeContext == null) {
                throw new IllegalStateException();
            }
            int resetZoom = AppUtils.textZoom;
            if (AppUtils.prefs == null) {
                AppUtils.prefs = storeContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            // commit writes synchronously, so the corrected value is saved before the zoom is
            // applied.
            AppUtils.prefs.edit().putInt("", resetZoom).commit();
        }
        webSettings.setTextZoom(AppUtils.textZoom);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);
        ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String ua = AppSettings.userAgent;
        // An empty AppSettings.userAgent leaves the view's default agent string in place.
        if (!"".equals(ua)) {
            ws.setUserAgentString(AppSettings.userAgent);
        }
        // useCache selects LOAD_DEFAULT, which uses valid cached content, or LOAD_NO_CACHE, which
        // always fetches from the network. The same flag also switches the app cache on or off
        // further down.
        if (AppSettings.useCache) {
            webView.getContext();
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setAppCacheEnabled(AppSettings.useCache);
        ws.setAppCacheMaxSize(Long.MAX_VALUE);


        // The app cache and the database each get a private directory under the app's data folder,
        // named by strings from StringDecoder.
        String appCacheDir = webView.getContext().getApplicationContext().
                getDir(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getPath();
        ws.setAppCachePath(appCacheDir);
        ws.setDatabasePath(webView.getContext().
                getDir(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getPath());
        ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        ws.setLoadsImagesAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // These options are sent only when the X5 extension is present; without it they are
        // skipped.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean(StringDecoder.decode(""), true);
            data.putBoolean(StringDecoder.decode(""), false);
            data.putInt(StringDecoder.decode(""), 1);
            webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decode(""), data);
        }
        IX5WebViewExtension ext = webView.getX5WebViewExtension();
        if (ext != null) {
            ext.setScrollBarFadingEnabled(false);
        }
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // The bar runs from 0 to 100, matching the percentage scale of page-load progress.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xa5));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // The clients are attached last, once every setting above is in place.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Animates from start to end over duration milliseconds along a decelerating curve. A running
     * animation first loses its update listeners and is cancelled, so two animations never write
     * progress at the same time. Its ProgressAnimatorListener is still notified of the cancel.
     */
    public final void animateProgress(int start, int end, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(start, end);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
