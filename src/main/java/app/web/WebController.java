/*
 * Configures a BrowserWebView for the browser and binds it to a page client, a chrome client and a
 * JavaScript bridge, each built around this controller. The controller holds the activity,
 * progress bar, current progress, and fullscreen view fields. The constructor applies the text
 * zoom stored in shared preferences and enables JavaScript, storage, geolocation and file access.
 * It sets the cache mode and user agent from AppSettings, styles the progress bar, and attaches
 * the clients last. animateProgress replaces any running bar animation with a new one.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.browser.StringDecoder;
import app.browser.webview.BrowserWebView;
import app.browser.BrowserActivity3;
import app.browser.AppConfig;
import app.settings.AppSettings;
import app.dialog2.AppUtils;

public final class WebController {

    public final Activity activity;

    public final BrowserActivity3 host;

    public final WebSettings settings;

    public final BrowserWebView webView;

    public View customView;

    public View loadingView;

    public WebChromeClient.CustomViewCallback customViewCallback;

    public final ProgressBar progressBar;

    public int progress=0;

    /**
     * Kept so that a new animation can cancel the one that is running.
     */
    public ValueAnimator progressAnimator;

    public WebController(BrowserActivity3 host, BrowserWebView webView, ProgressBar progressBar,
                  Activity activity){
        new ArrayList<>();

        // The clients are created here but attached to the view only at the end of the
        // constructor, after all settings are applied.
        PageClient pageClient = new PageClient(0, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.activity = activity;
        this.progressBar = progressBar;

        settings = webView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        blank();
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(""));

        settings.setBlockNetworkImage(false);

        // text zoom, stored in the preferences and reset to 100 when below 50
        Context context = AppConfig.appContext;
        // The application context must be set before any controller is built; otherwise
        // construction fails.
        if (context == null) throw new IllegalStateException();
        int zoom = AppUtils.textZoom;
        blank();
        // Preferences are opened lazily and shared through AppUtils.prefs.
        if (AppUtils.prefs == null)
            AppUtils.prefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        blank();
        // The stored value falls back to the current AppUtils.textZoom. Example: a stored 30 is
        // below 50, so 100 is used and written back; a stored 120 is kept.
        AppUtils.textZoom =   AppUtils.prefs.getInt("", zoom);
        if (AppUtils.textZoom < 50) {
            AppUtils.textZoom = 100;
            int resetZoom = AppUtils.textZoom;
            context = AppConfig.appContext;
            if (context == null) throw new IllegalStateException();
            if (AppUtils.prefs == null)
                AppUtils.prefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            // commit writes synchronously, so the reset value is saved before the zoom is applied.
            AppUtils.prefs.edit().putInt("", resetZoom).commit();
        }
        settings.setTextZoom(AppUtils.textZoom);

        // settings for web pages
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // let scripts open windows without a user gesture
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);

        // basic layout settings
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // support the viewport meta tag
        webSettings.setUseWideViewPort(true);
        // disable multiple windows
        webSettings.setSupportMultipleWindows(false);
        // fit content based on pixel density
        webSettings.setLoadWithOverviewMode(true);

        // custom user agent, if one is configured
        String userAgent = AppSettings.userAgent;
        blank();
        noop();
        if (!"".equals(userAgent)) {
            webSettings.setUserAgentString(AppSettings.userAgent);
        }

        // mixed content settings (only for API 21 and newer)
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // default cache setting
        if(AppSettings.useCache) {
            webView.getContext();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // database storage API
        webSettings.setDatabaseEnabled(true);

        // DOM storage API for localStorage
        webSettings.setDomStorageEnabled(true);

        // geolocation
        webSettings.setGeolocationEnabled(true);

        // enable the use of plugins such as flash
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Context applicationContext = webView.getContext().getApplicationContext();
        blank();
        noop();
        applicationContext.getDir(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getPath();
        context = webView.getContext();
        blank();
        noop();
        // Database files go in an app-private directory obtained through the view's context.
        webSettings.setDatabasePath(context.getDir(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getPath());
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        progressBar.setProgress(0);
        // A maximum of 100 matches the 0 to 100 range that animateProgress is called with.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xA5));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        blank();
    }

    public static String blank(){return "";}

    public static void noop(){}

    public final void animateProgress(int from, int to, int duration) {
        // The update listeners are removed first so that the old animation stops pushing values.
        // Its lifecycle listener stays attached and is notified by cancel.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(from, to);

        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));

        progressAnimator.addListener(new ProgressAnimatorListener(0, this));

        progressAnimator.setDuration(duration);
        // The decelerate curve moves the bar quickly at first and slows it near the target, as in
        // the 0 to 95 run over 400 ms when a load starts.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        blank();
    }

}
