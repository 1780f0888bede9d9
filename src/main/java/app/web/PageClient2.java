/*
 * Page loading client whose behaviour depends on kind: kind 0 serves a web view driven by a
 * WebViewSetup payload, and any other kind serves the main browser with a BrowserActivity3
 * payload. For kind 0, it restarts the progress animation for URLs that stay in the view, hides
 * the bar and shows the page when loading finishes, and passes starting URLs to the host. For
 * other kinds, it styles the status bar, schedules a handler message, refreshes navigation buttons
 * and injects scripts after each load, and filters HTTP URLs. Every callback casts the payload, so
 * its type must match the kind.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.StringDecoder;
import app.browser.BrowserActivity3;
import app.settings.AppSettings;
import app.dialog2.AppUtils;

public final class PageClient2 extends WebViewClient {

    public final int kind;
    public final Object payload;

    public PageClient2(int kind, Object payload) {
        super();
        this.kind = kind;
        this.payload = payload;
        blank();
    }

    public static void noop() {
    }

    public static String blank() {
        return "";
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0: {
                WebViewSetup wvs = (WebViewSetup) payload;
                wvs.progressBar.setVisibility(View.GONE);
                wvs.webView.setVisibility(View.VISIBLE);
                // The title is read from the view once the page is complete; with no host it is
                // not shown.
                if (wvs.host != null) wvs.host.urlInput.setText(view.getTitle());

                super.onPageFinished(view, url);
                blank();
                return;
            }
            default: {
                super.onPageFinished(view, url);
                String colorHint = AppSettings.colorHint;
                blank();
                String suffix = "";
                noop();
                String expected = "";
                BrowserActivity3 browser = (BrowserActivity3) payload;
                // When the colour hint setting is empty, the status bar is styled from the pixel
                // at (100, 3) of the view's drawing cache. If the cache is null, nothing is
                // applied.
                if (expected.equals(colorHint)) {
                    Bitmap bitmap = view.getDrawingCache();
                    if (bitmap != null)
                        AppUtils.applyStatusBarStyle(browser, bitmap.getPixel(100, 3));
                }

                // Schedules message 0 on the activity's handler five seconds after each finished
                // load.
                browser.messageHandler.sendEmptyMessageDelayed(0, 5000L);

                // Build.VERSION.SDK is the API level as a string; it is parsed and compared with
                // 16.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                    browser.updateNavButtons();

                // A non-empty user script runs after every finished page, and its result is
                // ignored through the null callback.
                if (!"".equals(AppSettings.userScript)) {
                    browser.x5WebView.evaluateJavascript(AppSettings.userScript, null);
                }
                if (!AppSettings.injectScript) {
                    WebView x5WebView = browser.x5WebView;
                    blank();
                    x5WebView.evaluateJavascript(StringDecoder.decode(""), null);
                }
                // The last script is built from a base part, an extra part added only when
                // fullscreen is disabled, and a closing part; otherwise suffix stays empty.
                WebView x5WebView = browser.x5WebView;
                blank();
                noop();
                String jsString = StringDecoder.decode("");
                StringBuilder stringBuilder = new StringBuilder(jsString);
                if (AppSettings.disableFullscreen) {
                    blank();
                    noop();
                    suffix = StringDecoder.decode("");
                }
                stringBuilder.append(suffix);
                blank();
                noop();
                x5WebView.evaluateJavascript(stringBuilder.append(StringDecoder.decode("")).toString(), null);
                blank();

                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Kind 0 passes the starting URL to the host's loadFromInput and skips the superclass.
        // Other kinds only call the superclass.
        switch (kind) {
            case 0: {
                WebViewSetup wvs = (WebViewSetup) payload;

                if (wvs.host != null) wvs.host.loadFromInput(url);
                blank();
                return;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                blank();
                return;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 0:
                // Kind 0 forwards to the string overload, so both entry points share one decision.
                return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private static final String PROTOCOL_FTP = "ftp";

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        switch (kind) {
            case 0:
                // pages with certificate errors are not loaded
                handler.cancel();
                blank();
                return;
            default:
                handler.cancel();
                blank();
                return;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (kind) {
            // Returning null lets the web view fetch the request itself; kind 0 never supplies a
            // response of its own.
            case 0:
                blank();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                blank();
                return response;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            case 0: {
                WebViewSetup wvs = (WebViewSetup) payload;

                // urls that are not handed to another app load in the web view below
                loadInPage: {
                    Uri uri;
                    boolean openExternally;
                    try {
                        blank();
                        noop();
                        if (url.startsWith(StringDecoder.decode(""))) {
                            break loadInPage;
                        }
                        blank();
                        if (url.startsWith(StringDecoder.decode(""))) {
                            break loadInPage;
                        }
                        blank();
                        if (url.startsWith(PROTOCOL_FTP)) {
                            break loadInPage;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }
                        blank();
                        openExternally = url.startsWith(StringDecoder.decode(""));
                    } catch (Exception e) {
                        break loadInPage;
                    }
                    blank();
                    String prefix = StringDecoder.decode("");
                    try {
                        if (!openExternally) {
                            blank();
                            noop();
                            if (!url.startsWith(StringDecoder.decode(""))) {
                                blank();
                                if (!url.startsWith("")) {
                                    blank();
                                    noop();
                                    if (!url.startsWith(StringDecoder.decode(""))) {
                                        blank();
                                        if (!url.startsWith(StringDecoder.decode(""))) {
                                            blank();
                                            if (!url.startsWith(StringDecoder.decode(""))) {
                                                blank();
                                                if (!url.startsWith(StringDecoder.decode(""))) {
                                                    blank();
                                                    if (!url.startsWith(StringDecoder.decode(""))
                                                            && !url.startsWith(prefix)) {
                                                        blank();
                                                        noop();
                                                        if (!url.startsWith(StringDecoder.decode(""))) {
                                                            // other schemes are neither loaded nor handed on
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        blank();
                        noop();
                        String action = StringDecoder.decode("");
                        Context context = wvs.activity;
                        Intent intent = new Intent(action, uri);
                        context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // falls back to loading in the web view
                    }
                }
                // Progress is reset and animated from 0 toward 95, where it waits until
                // onProgressChanged finishes it. Returning false lets the web view load the URL.
                wvs.progress = 0;
                wvs.progressBar.setProgress(0);
                wvs.progressBar.setVisibility(View.VISIBLE);
                wvs.animateProgress(0, 95, 400);

                return false;
            }

            default: {
                String lowerUrl = url.toLowerCase();
                BrowserActivity3 browser = (BrowserActivity3) payload;
                // Non-HTTP URLs always go to an external intent and are not loaded here. HTTP URLs
                // load in the view when no filter is set.
                if (BrowserActivity3.isHttpUrl(browser, lowerUrl)) {

                    // a url matching an entry of the list loads in the web view, any other opens elsewhere
                    String urlFilter = AppSettings.urlFilter;
                    blank();
                    if (!urlFilter.equals("")) {
                        urlFilter = AppSettings.urlFilter;
                        blank();
                        for (String allowed : urlFilter.split("")) {
                            // Matching ignores case and checks substrings, so an entry matches
                            // anywhere in the URL.
                            if (url.toLowerCase().contains(allowed.toLowerCase())) {
                                return false;
                            }
                        }
                        BrowserActivity3.openInOtherBrowser(browser.activity, url);
                        return true;
                    }
                    return false;
                } else {
                    BrowserActivity3.openExternalIntent(browser, url);
                    return true;
                }
            }
        }
    }
}
