/*
 * Handles browser chrome events for one web view, reading and writing the shared WebViewSetup held
 * in host. It shows dialogs for geolocation prompts and for JavaScript alert and confirm. It swaps
 * the page for a fullscreen custom view and back, drives the progress bar and page visibility from
 * load progress, copies titles into the input field, and sends file chooser requests to the
 * BrowserActivity3 options menu. onShowCustomView stores the view and its callback in host, and
 * onHideCustomView later detaches that view and calls the stored callback, so the hide path
 * depends on the show path having set both.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;

import app.browser.R;
import app.browser.StringDecoder;
import app.browser.BrowserActivity3;
import app.browser.ConfirmDialog;
import app.browser.AppConfig;
import app.browser.CountdownTimerTask;
import app.settings.AppSettings;
import app.task.DelayedCallback;
import org.greenrobot.eventbus.EventBus;
import app.dialog2.AnalyticsEvent;

@SuppressWarnings("unchecked")
public final class ChromeClient2 extends WebChromeClient {
    /**
     * Shared state holder: the client reads activity, webView and progressBar from it, and writes
     * videoContainer, customView and customViewCallback back into it.
     */
    public final WebViewSetup host;

    public ChromeClient2(WebViewSetup setup) {
        super();
        this.host = setup;
        new ArrayList<>();
        blank();
    }

    public static void noop() {
    }

    /**
     * Returns an empty string; every call in this class discards the result.
     */
    public static String blank() {
        return "";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated on the first call and cached in host.videoContainer, so
        // later calls return the same instance.
        if (host.videoContainer == null) {
            host.videoContainer = LayoutInflater.from(host.activity).inflate(
                    R.layout.video_loading, null);
        }
        View loadingView = host.videoContainer;
        blank();
        return loadingView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // Shows a confirm dialog built around the host part of the current page URL. A null or
        // malformed URL makes new URL throw, so no dialog appears and only the superclass call
        // below runs.
        WebViewSetup webViewSetup = host;
        blank();
        noop();
        String messagePrefix = StringDecoder.decode("");
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(webViewSetup.activity);
            confirmDialog.title = webViewSetup.activity.getString(R.string.alert_title);
            StringBuilder message = new StringBuilder(messagePrefix)
                    .append(new URL(webViewSetup.webView.getUrl()).getHost());
            blank();
            noop();
            confirmDialog.messageHtml = message.append(StringDecoder.decode("")).toString();
            blank();
            String positiveText = StringDecoder.decode("");
            // This constructor puts origin into firstArg and the callback into secondArg, which
            // matches the casts in mode 0 of DialogClickListener.onClick; that mode grants the
            // origin and retains the decision.
            DialogClickListener positiveListener = new DialogClickListener(callback, origin, 0);
            confirmDialog.positiveText = positiveText;
            confirmDialog.positiveListener = positiveListener;
            blank();
            String negativeText = StringDecoder.decode("");
            DismissClickListener negativeListener = new DismissClickListener(0);
            confirmDialog.negativeText = negativeText;
            confirmDialog.negativeListener = negativeListener;
            confirmDialog.show();
        } catch (Exception e) {
            // no prompt when the page url cannot be read
        }

        // Runs whether or not the dialog was built.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        blank();
    }

    @Override
    public final void onHideCustomView() {
        // With fullscreen disabled, onShowCustomView attaches no view, so there is nothing to undo
        // here.
        if (!AppSettings.disableFullscreen) {
            WebViewSetup wvs = host;
            // Returns early when no view is shown, including on a second hide, because customView
            // is cleared below.
            if (wvs.customView == null) {
                blank();
                return;
            }

            String orientationLock = AppSettings.orientationLock;
            blank();
            noop();
            // portrait while the orientation lock is set, else the orientation is released
            int orientation = !orientationLock.equals("") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            Activity activity = wvs.activity;
            activity.setRequestedOrientation(orientation);

            // The view is removed from the decor view and the field is cleared before the callback
            // runs, so a hide triggered from inside the callback finds customView null and returns
            // early.
            wvs.customView.setVisibility(View.GONE);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(wvs.customView);
            wvs.customView = null;
            wvs.customViewCallback.onCustomViewHidden();
            // Shows the web view that onShowCustomView hid.
            wvs.webView.setVisibility(View.VISIBLE);

            // Only a BrowserActivity3 host has fullscreen state to restore; the fullscreenOnExit
            // setting decides whether the window stays fullscreen.
            if (activity instanceof BrowserActivity3) {
                ((BrowserActivity3) activity).setFullscreen(AppSettings.fullscreenOnExit);
            }
        }
        blank();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewSetup wvs = this.host;
        // If building or showing the dialog throws, the result is cancelled so the page's script
        // does not wait forever. Returning true tells the web view the alert is handled here.
        // Codes 1 and 0 select what JsResultClickListener does for OK and Cancel.
        try {
            Activity activity = wvs.activity;

            Context activityContext = wvs.activity;
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.title = activityContext.getString(R.string.alert_title);
            dialog.messageHtml = message;
            dialog.positiveText = activityContext.getString(R.string.ok);
            dialog.positiveListener = new JsResultClickListener(result, 1);
            dialog.negativeText = activityContext.getString(R.string.cancel);
            dialog.negativeListener = new JsResultClickListener(result, 0);
            dialog.show();

        } catch (Exception ex) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Works like onJsAlert but with codes 3 and 2 for the two buttons. No exception is caught
        // here, so a failure while showing the dialog propagates to the caller.
        WebViewSetup wvs = host;

        ConfirmDialog dialog = new ConfirmDialog(wvs.activity);
        Context activityContext = wvs.activity;
        dialog.title = activityContext.getString(R.string.confirm_title);
        dialog.messageHtml = message;
        dialog.positiveText = activityContext.getString(R.string.ok);
        dialog.positiveListener = new JsResultClickListener(result, 3);
        dialog.negativeText = activityContext.getString(R.string.cancel);
        dialog.negativeListener = new JsResultClickListener(result, 2);
        dialog.show();
        return true;
    }


    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // The request is handed to DelayedCallback with code 2 and handled on the UI thread.
        host.activity.runOnUiThread(new DelayedCallback(this, 2, request));

        blank();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        WebViewSetup wvs = host;

        int threshold = 95;
        // When the animated progress has reached the 95 cap that the page client's start animation
        // aims for, and the engine reports at least 40, the bar is animated from its current value
        // to 100. Example: progress 95 and newProgress 45 start that animation, and the bar is
        // also hidden at the next check in the same call.
        if (wvs.progress >= threshold && newProgress >= 40) {
            wvs.animateProgress(wvs.progress, 100, 100);
        }
        if (newProgress >= 40 && wvs.progressBar.getVisibility() == View.VISIBLE) {
            wvs.progressBar.setVisibility(View.GONE);
        }

        // The page is revealed only at 60, later than the bar is hidden. Example: at 50 the bar is
        // gone but the web view keeps its current visibility.
        if (newProgress >= 60 && wvs.webView.getVisibility() != View.VISIBLE) {
            wvs.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
        blank();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        WebViewSetup wvs = this.host;
        // With no host activity set, the title is not shown anywhere.
        if (wvs.host != null) {
            wvs.host.urlInput.setText(title);
        }
        blank();
    }


    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback viewCallback) {
        // Posts an analytics event and records in AppConfig whether the video is fullscreen (true
        // when the orientation lock is empty). It marks fullscreen as pending and switches a
        // BrowserActivity3 host to fullscreen before checking the setting.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        String orientationLock = AppSettings.orientationLock;
        blank();
        AppConfig.videoFullscreen = "".equals(orientationLock);

        AppConfig.fullscreenPending = true;

        WebViewSetup wvs = host;
        Activity activity = wvs.activity;
        if (activity instanceof BrowserActivity3)
            ((BrowserActivity3)activity).setFullscreen(true);

        if (AppSettings.disableFullscreen) {
            // With fullscreen disabled, the view is refused at once, so no view is stored and
            // onHideCustomView later returns early.
            viewCallback.onCustomViewHidden();
        } else {
            wvs.webView.setVisibility(View.GONE);
            // A second view while one is already attached is refused through its callback, and the
            // web view stays hidden.
            if ( wvs.customView != null) {
                viewCallback.onCustomViewHidden();
                super.onShowCustomView(view, viewCallback);
                blank();
                return;                }
            // A view can have only one parent, so it is detached first; otherwise adding it to the
            // decor view would throw.
            if (view.getParent() != null) {
                ViewGroup vg = ((ViewGroup)view.getParent());
                vg.removeView(view); }
            // -1 is MATCH_PARENT for both dimensions, so the video fills the window.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            wvs.customView = view;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(wvs.customView, params);
            wvs.customViewCallback = viewCallback; }
        if (AppSettings.showMenuPopup) {
            // This cast has no instanceof check, so this branch assumes a BrowserActivity3 host.
            BrowserActivity3 browserActivity = (BrowserActivity3)activity;
            // show the menu popup over the fullscreen view
            PopupWindow popup = browserActivity.menuPopup;
            View anchor = browserActivity.findViewById(R.id.popup_anchor);
            popup.showAsDropDown(anchor);
            new CountdownTimerTask(popup).start(); }
        super.onShowCustomView(view, viewCallback);
        blank();
        return;    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback uploadMsg, WebChromeClient.FileChooserParams params)
	{
		// The callback is stored on the activity for later use and the options menu is shown.
		// Returning true tells the web view that the request has been taken.
		BrowserActivity3 activity = (BrowserActivity3) host.activity;
		activity.x5MultiCallback = uploadMsg;
		activity.showOptionsMenu();

        return true;    }

    @Override
    public final void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        BrowserActivity3 activity = (BrowserActivity3) host.activity;
        // This older single-file entry point stores its callback in a separate field, so requests
        // of either kind can be pending at once.
        activity.x5SingleCallback = uploadMsg;
        activity.showOptionsMenu();
        blank();
    }

}
