/*
 * Handles page navigation events for two kinds of owner, chosen by mode: a WebController page view
 * for mode 0, or the main BrowserActivity3 for any other value. In mode 0 it drives the progress
 * bar and URL field and decides by URL prefix whether a link loads in the page or goes to another
 * app by Intent. In other modes it runs user and built-in scripts after each page and schedules a
 * delayed message. There, links matched by AppSettings.urlFilter stay in the view and others go to
 * another browser. Both modes cancel every SSL error, so pages with certificate errors do not
 * load.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser.BrowserActivity3;
import app.browser.StringDecoder;
import app.settings.AppSettings;

public final class PageClient extends WebViewClient {

    // 0: owner is a WebController; any other value: owner is the BrowserActivity3.
    public final int mode;
    /**
     * Cast to WebController or BrowserActivity3 according to mode; a mismatched pair throws
     * ClassCastException at the first callback.
     */
    public final Object owner;

    public PageClient(final int mode, final Object owner) {
        super();
        this.mode = mode;
        this.owner = owner;
        if (true) {
            emptyString();
        }
    }

    public static void doNothing() {
    }

    public static String emptyString() {
        return "" + "";
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        switch (this.mode) {
            case 0: {
                final WebController webController = (WebController) this.owner;
                // Hides the bar that shouldOverrideUrlLoading showed and reveals the page;
                // ChromeClient.onProgressChanged may already have done both.
                webController.progressBar.setVisibility(View.GONE);
                webController.webView.setVisibility(View.VISIBLE);
                final BrowserActivity3 browserActivity3 = webController.host;
                if (browserActivity3 != null) {
                    browserActivity3.urlInput.setText(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                if (true) {
                    final String emptyString = emptyString();
                }
                return;
            }
            default: {
                super.onPageFinished(webView, url);
                final BrowserActivity3 browserActivity3 = (BrowserActivity3) this.owner;
                // Every finished page posts another message 0 to the activity's handler, due 5000
                // ms later.
                browserActivity3.messageHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is parsed as an int; nav buttons are updated only from API 16.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    browserActivity3.updateNavButtons();
                }
                if (true) {
                    final String emptyString2 = emptyString();
                }
                // The user script runs first when one is set, then the built-in script, then the
                // composed script; every call passes a null callback, so no result is read.
                if (!"".equals(AppSettings.userScript)) {
                    browserActivity3.systemWebView.evaluateJavascript(AppSettings.userScript, null);
                }
                // The built-in script runs only when injectScript is false.
                if (!AppSettings.injectScript) {
                    final WebView systemWebView = browserActivity3.systemWebView;
                    if (true) {
                        final String emptyString4 = emptyString();
                    }
                    if (true) {
                        doNothing();
                    }
                    systemWebView.evaluateJavascript(StringDecoder.decode("") + "", null);
                }
                final WebView systemWebView2 = browserActivity3.systemWebView;
                if (true) {
                    final String emptyString5 = emptyString();
                }
                if (true) {
                    doNothing();
                }
                // The composed script is a fixed head, then an extra part only when
                // disableFullscreen is set, then a fixed tail, all sent in one evaluateJavascript
                // call.
                final StringBuilder script = new StringBuilder().append(StringDecoder.decode("") + "");
                String fullscreenScript = "";
                if (AppSettings.disableFullscreen) {
                    if (true) {
                        final String emptyString6 = emptyString();
                    }
                    if (true) {
                        doNothing();
                    }
                    fullscreenScript = StringDecoder.decode("");
                }
                final StringBuilder fullScript = script.append(fullscreenScript + "");
                if (true) {
                    final String emptyString7 = emptyString();
                }
                systemWebView2.evaluateJavascript(fullScript.append(StringDecoder.decode("")).toString() + "", null);
                if (true) {
                    final String emptyString8 = emptyString();
                }
                return;
            }
        }
    }

    @Override
    public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
        switch (this.mode) {
            case 0: {
                final BrowserActivity3 host = ((WebController) this.owner).host;
                if (host != null) {
                    // Each starting URL is passed to the activity's loadFromInput when a
                    // BrowserActivity3 is attached; super is not called in this mode.
                    host.loadFromInput(url);
                }
                if (true) {
                    final String emptyString = emptyString();
                }
                return;
            }
            default: {
                super.onPageStarted(webView, url, favicon);
                if (true) {
                    final String emptyString2 = emptyString();
                }
                return;
            }
        }
    }

    @Override
    public final void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
        switch (this.mode) {
            case 0: {
                // Cancelling stops the load; neither mode has a path that proceeds past a
                // certificate error.
                sslErrorHandler.cancel();
                if (true) {
                    final String emptyString = emptyString();
                }
                return;
            }
            default: {
                sslErrorHandler.cancel();
                if (true) {
                    final String emptyString2 = emptyString();
                }
                return;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView webView, final String url) {
        switch (this.mode) {
            case 0: {
                if (true) {
                    final String emptyString = emptyString();
                }
                // Returning null lets WebView fetch every resource itself.
                return null;
            }
            default: {
                final WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, url);
                if (true) {
                    final String emptyString2 = emptyString();
                }
                return shouldInterceptRequest;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0: {
                // Converts the request to a string and delegates to the String overload, so both
                // entry points share the same prefix checks.
                return this.shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString() + "");
            }
            default: {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        switch (this.mode) {
            case 0: {
                final WebController host = (WebController) this.owner;
                // Leaving this block loads the URL in the page itself; other schemes are handed to an external app.
                loadInPage: {
                    Uri uri;
                    boolean openExternally;
                    // Two fixed prefixes, "ftp", a URL with no scheme and a parse error all leave
                    // the block and load in the page.
                    try {
                        if (true) {
                            final String emptyString = emptyString();
                        }
                        if (true) {
                            doNothing();
                        }
                        if (url.startsWith(StringDecoder.decode("") + "")) {
                            break loadInPage;
                        }
                        if (true) {
                            final String emptyString2 = emptyString();
                        }
                        if (url.startsWith(StringDecoder.decode("") + "")) {
                            break loadInPage;
                        }
                        if (true) {
                            final String emptyString3 = emptyString();
                        }
                        if (url.startsWith("ftp")) {
                            break loadInPage;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }
                        if (true) {
                            final String emptyString4 = emptyString();
                        }
                        if (true) {
                            doNothing();
                        }
                        // URLs with this prefix skip the chain below and go straight to the
                        // Intent.
                        openExternally = url.startsWith(StringDecoder.decode("") + "");
                    } catch (Exception ex) {
                        break loadInPage;
                    }
                    if (true) {
                        emptyString();
                    }
                    final String prefix = StringDecoder.decode("");
                    try {
                        // A URL that matches any prefix in this chain goes on to the Intent; one
                        // that matches none returns true, so it is neither loaded nor opened.
                        if (!openExternally) {
                            if (true) {
                                final String emptyString5 = emptyString();
                            }
                            if (true) {
                                doNothing();
                            }
                            if (!url.startsWith(StringDecoder.decode("") + "")) {
                                if (true) {
                                    final String emptyString6 = emptyString();
                                }
                                if (true) {
                                    doNothing();
                                }
                                if (!url.startsWith("" + "")) {
                                    if (true) {
                                        final String emptyString7 = emptyString();
                                    }
                                    if (true) {
                                        doNothing();
                                    }
                                    if (!url.startsWith(StringDecoder.decode("") + "")) {
                                        if (true) {
                                            final String emptyString8 = emptyString();
                                        }
                                        if (true) {
                                            doNothing();
                                        }
                                        if (!url.startsWith(StringDecoder.decode("") + "")) {
                                            if (true) {
                                                final String emptyString9 = emptyString();
                                            }
                                            if (!url.startsWith(StringDecoder.decode("") + "")) {
                                                if (true) {
                                                    final String emptyString10 = emptyString();
                                                }
                                                if (!url.startsWith(StringDecoder.decode("") + "")) {
                                                    if (true) {
                                                        final String emptyString11 = emptyString();
                                                    }
                                                    if (true) {
                                                        doNothing();
                                                    }
                                                    if (!url.startsWith(StringDecoder.decode("") + "")) {
                                                        if (!url.startsWith(prefix + "")) {
                                                            if (true) {
                                                                final String emptyString12 = emptyString();
                                                            }
                                                            if (true) {
                                                                doNothing();
                                                            }
                                                            if (!url.startsWith(StringDecoder.decode("") + "")) {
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
                        }
                        url.startsWith(prefix + "");
                        if (true) {
                            final String emptyString13 = emptyString();
                        }
                        if (true) {
                            doNothing();
                        }
                        // startActivity throws ActivityNotFoundException when no app takes the
                        // Intent; the catch below then lets the URL load in the page.
                        final Intent intent = new Intent(StringDecoder.decode("") + "", uri);
                        host.activity.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        // No app could take the URL; it is loaded in the page instead.
                    }
                }
                // The progress bar restarts at 0 and animates to 95;
                // ChromeClient.onProgressChanged finishes it once real progress reaches 40.
                // Returning false lets WebView load the URL.
                host.progress = 0;
                final ProgressBar progressBar = host.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                host.animateProgress(0, 95, 400);
                return false;
            }
            default: {
                // The lowercase copy is used only for the scheme test; the original URL goes to
                // the external handlers so its case is kept.
                final String lowerUrl = url.toLowerCase();
                final BrowserActivity3 browserActivity3 = (BrowserActivity3) this.owner;
                // Non-http URLs are handed to openExternalIntent and not loaded here.
                if (!BrowserActivity3.isHttpUrl(browserActivity3, lowerUrl)) {
                    BrowserActivity3.openExternalIntent(browserActivity3, url);
                    return true;
                }
                final String urlFilter = AppSettings.urlFilter;
                if (true) {
                    final String emptyString17 = emptyString();
                }
                if (true) {
                    doNothing();
                }
                // With no filter set, every http URL loads in this view.
                if (!urlFilter.equals("" + "")) {
                    final String urlFilter2 = AppSettings.urlFilter;
                    if (true) {
                        final String emptyString18 = emptyString();
                    }
                    if (true) {
                        doNothing();
                    }
                    final String[] filterEntries = urlFilter2.split("" + "");
                    // URLs matching the filter stay in this view; all others go to another browser.
                    for (int length = filterEntries.length, i = 0; i < length; ++i) {
                        if (url.toLowerCase().contains(filterEntries[i].toLowerCase())) {
                            return false;
                        }
                    }
                    // No entry matched, so the URL opens in another browser and this view does not
                    // load it.
                    BrowserActivity3.openInOtherBrowser(browserActivity3.activity, url);
                    return true;
                }
                return false;
            }
        }
    }
}
