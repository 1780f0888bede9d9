/*
 * Connects a WebView's browser-chrome events to a shared WebController and the browser activity.
 * It shows JavaScript alert and confirm dialogs, moves video into and out of a full-screen view
 * attached to the window's decor view, and drives the loading progress bar. It also copies page
 * titles into the URL field and passes file-chooser and permission requests on. WebController
 * holds the state these callbacks share: activity, webView, progressBar, progress, customView,
 * customViewCallback and loadingView. onShowCustomView must store customView and its callback
 * before onHideCustomView can undo them, and AppSettings flags decide whether full screen is
 * allowed and how orientation is restored.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.browser.R;
import app.browser.AppConfig;
import app.browser.BrowserActivity3;
import app.browser.ConfirmDialog;
import app.browser.CountdownTimerTask;
import app.dialog2.AnalyticsEvent;
import app.settings.AppSettings;
import app.task.DelayedCallback;
import org.greenrobot.eventbus.EventBus;

public final class ChromeClient extends WebChromeClient {

    /**
     * Shared per-page state; every callback here reads and writes its fields rather than keeping
     * its own copies.
     */
    public final WebController host;

    public ChromeClient(final WebController host) {
        super();
        this.host = host;
        new ArrayList();
        if (true) {
            final String emptyString = emptyString();
        }
    }

    public static String emptyString() {
        return "" + "";
    }

    public static void doNothing() {
    }

    @Override
    public final View getVideoLoadingProgressView() {
        final WebController host = this.host;
        // The view is inflated only on the first call and cached on the host, so later calls
        // return the same instance.
        if (host.loadingView == null) {
            // Inflating with a null parent attaches the view nowhere; WebView places it itself.
            host.loadingView = LayoutInflater.from(host.activity).inflate(R.layout.video_loading, null);
        }
        final View loadingView = host.loadingView;
        if (true) {
            emptyString();
        }
        return loadingView;
    }

    @Override
    public final void onHideCustomView() {
        final boolean disableFullscreen = AppSettings.disableFullscreen;
        // With full screen disabled, onShowCustomView never attaches a view, so there is nothing
        // to tear down.
        if (disableFullscreen) {
            if (true) {
                final String emptyString2 = emptyString();
            }
            return;
        }
        final WebController host = this.host;
        // Guards against a hide with no matching show, and against a second hide after customView
        // was already cleared.
        if (host.customView == null) {
            if (true) {
                final String emptyString3 = emptyString();
            }
            return;
        }
        final String orientationLock = AppSettings.orientationLock;
        if (true) {
            final String emptyString4 = emptyString();
        }
        if (true) {
            doNothing();
        }
        // Any orientationLock other than the exact string "false" locks portrait, while "false"
        // lets the system choose; for example "true" gives SCREEN_ORIENTATION_PORTRAIT.
        // orientationLock must not be null or equals throws.
        final int orientation = !orientationLock.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        final Activity activity = host.activity;
        activity.setRequestedOrientation(orientation);
        // The view is hidden and removed from the decor view before customView is cleared and
        // WebView is told, so the page leaves full screen with the web view shown again.
        host.customView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(host.customView);
        host.customView = null;
        // customViewCallback was stored by onShowCustomView in the same branch that set
        // customView, so it is present whenever customView was.
        host.customViewCallback.onCustomViewHidden();
        host.webView.setVisibility(View.VISIBLE);
        // Only BrowserActivity3 has setFullscreen; any other activity keeps its current window
        // mode.
        if (activity instanceof BrowserActivity3) {
            ((BrowserActivity3) activity).setFullscreen(AppSettings.fullscreenOnExit);
        }
        if (true) {
            final String emptyString5 = emptyString();
        }
    }

    /**
     * Returning true tells WebView the alert is handled here, so result must later be answered
     * through one of the two listeners or through the catch block below.
     */
    @Override
    public final boolean onJsAlert(final WebView webView, final String url, final String text, final JsResult result) {
        final WebController host = this.host;
        final Activity activity;
        try {
            activity = host.activity;
        } catch (Exception ex) {
            return true;
        }
        final Context context = host.activity;
        try {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.title = context.getString(R.string.alert_title);
            confirmDialog.messageHtml = text;
            final String string = context.getString(R.string.ok);
            // The int selects the listener's behaviour on result; alert uses 1 for OK and 0 for
            // Cancel, while onJsConfirm uses 3 and 2.
            final DialogResultListener listener = new DialogResultListener(result, 1);
            confirmDialog.positiveText = string;
            confirmDialog.positiveListener = listener;
            final String string2 = context.getString(R.string.cancel);
            final DialogResultListener listener2 = new DialogResultListener(result, 0);
            confirmDialog.negativeText = string2;
            confirmDialog.negativeListener = listener2;
            confirmDialog.show();
        } catch (Exception ex) {
            // The alert is not shown: the page goes on.
            result.cancel();
        }
        return true;
    }

    /**
     * Builds the same two-button dialog as onJsAlert under the confirm title; returning true
     * leaves answering result to the listeners.
     */
    @Override
    public final boolean onJsConfirm(final WebView webView, final String url, final String text, final JsResult result) {
        final WebController host = this.host;
        final ConfirmDialog confirmDialog = new ConfirmDialog(host.activity);
        final Context context = host.activity;
        confirmDialog.title = context.getString(R.string.confirm_title);
        confirmDialog.messageHtml = text;
        final String string = context.getString(R.string.ok);
        final DialogResultListener listener = new DialogResultListener(result, 3);
        confirmDialog.positiveText = string;
        confirmDialog.positiveListener = listener;
        final String string2 = context.getString(R.string.cancel);
        final DialogResultListener listener2 = new DialogResultListener(result, 2);
        confirmDialog.negativeText = string2;
        confirmDialog.negativeListener = listener2;
        confirmDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest permissionRequest) {
        // The request is posted to the UI thread inside a DelayedCallback with selector 1; nothing
        // in this method grants or denies it.
        this.host.activity.runOnUiThread(new DelayedCallback(this, 1, permissionRequest));
        if (true) {
            emptyString();
        }
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int newProgress) {
        final WebController host = this.host;
        final int progress = host.progress;
        // host.progress is the animated value, which shouldOverrideUrlLoading in PageClient
        // animates to 95. Once it is at least 95 and real progress is at least 40, the bar is
        // animated on to 100; for example, progress 95 and newProgress 45 animate 95 to 100.
        if (progress >= 95 && newProgress >= 40) {
            host.animateProgress(progress, 100, 100);
        }
        // The bar is hidden from 40 and the web view forced visible from 60; each check changes
        // visibility only when it differs, so repeated calls do little.
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        if (true) {
            final String emptyString = emptyString();
        }
    }

    @Override
    public final void onReceivedTitle(final WebView webView, final String title) {
        super.onReceivedTitle(webView, title);
        final WebController host = this.host;
        final BrowserActivity3 browserActivity3 = host.host;
        if (browserActivity3 != null) {
            // The page title, not its URL, goes into the URL field; host.host is null when no
            // BrowserActivity3 is attached.
            browserActivity3.urlInput.setText(title);
        }
        if (true) {
            final String emptyString = emptyString();
        }
    }

    @Override
    public final void onShowCustomView(final View view, final CustomViewCallback customViewCallback) {
        final boolean videoFullscreen = AppConfig.videoFullscreen;
        // An AnalyticsEvent is posted on the default EventBus for every full-screen request,
        // before any setting is checked.
        EventBus.getDefault().post(new AnalyticsEvent(332341));
        final String orientationLock = AppSettings.orientationLock;
        if (true) {
            final String emptyString = emptyString();
        }
        // videoFullscreen becomes true only when orientationLock is exactly "true".
        AppConfig.videoFullscreen = "true".equals(orientationLock);
        AppConfig.fullscreenPending = true;
        final WebController host = this.host;
        final Activity activity = host.activity;
        // Full screen is requested on the activity even when disableFullscreen turns the view down
        // below.
        if (activity instanceof BrowserActivity3) {
            ((BrowserActivity3) activity).setFullscreen(true);
        }
        if (AppSettings.disableFullscreen) {
            // With full screen disabled, the view is refused at once by reporting it hidden to
            // WebView.
            customViewCallback.onCustomViewHidden();
        }
        else {
            host.webView.setVisibility(View.GONE);
            // While one custom view is attached, a new one is refused: its callback is told hidden
            // and the existing view stays.
            if (host.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                if (true) {
                    final String emptyString2 = emptyString();
                }
                return;
            }
            // The view from WebView may still have a parent; it must be detached first, or addView
            // throws IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // -1 is MATCH_PARENT in both directions, so the video fills the decor view.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            host.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(host.customView, layoutParams);
            // Saved so onHideCustomView can tell WebView when full screen ends.
            host.customViewCallback = customViewCallback;
        }
        if (AppSettings.showMenuPopup) {
            // The cast assumes the activity is a BrowserActivity3 whenever showMenuPopup is set;
            // otherwise ClassCastException is thrown.
            final BrowserActivity3 browserActivity3 = (BrowserActivity3) activity;
            final PopupWindow menuPopup = browserActivity3.menuPopup;
            menuPopup.showAsDropDown(browserActivity3.findViewById(R.id.popup_anchor));
            // The popup is shown below popup_anchor and handed to a CountdownTimerTask that starts
            // at once.
            new CountdownTimerTask(menuPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
        if (true) {
            final String emptyString3 = emptyString();
        }
    }

    /**
     * The upload callback is stored on the activity and the options menu shown. Returning true
     * means the activity now owns the callback and must deliver a result through it later.
     */
    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> systemUploadCallback, final FileChooserParams fileChooserParams) {
        final BrowserActivity3 browserActivity3 = (BrowserActivity3) this.host.activity;
        browserActivity3.systemUploadCallback = systemUploadCallback;
        browserActivity3.showOptionsMenu();
        return true;
    }
}
