/*
 * A Handler whose behaviour is fixed at construction by kind. Kind 0 holds a weakly referenced
 * BaseActivity and, for what 101 or 102, shows a toast, finishes the activity and dismisses its
 * loading dialog. Kind 1 passes dialog button messages to a click listener or dismisses a dialog.
 * Kind 2 holds a BrowserActivity3 and, on what 1, builds the page's web view: it picks the X5 or
 * the system view from AppSettings.useX5, stores it on the activity, attaches listeners, progress
 * bar and page client, applies web settings, syncs cookies and finally wires the pull-to-refresh
 * frame. Each constructor calls the no-argument super, so messages run on the creating thread's
 * looper.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;

import app.browser.R;
import app.browser.StringDecoder;
import app.browser.webview.BrowserWebView;
import app.browser.webview.X5WebViewHolder;
import app.browser.ui.activity.BaseActivity;
import app.browser.web.WebViewWrapper;
import app.browser.BrowserActivity3;
import app.browser.LongClickListener;
import app.browser.PeriodicRunnable;
import app.browser.TencentDownloadListener;
import app.browser.SystemDownloadListener;
import app.browser.PullRefreshChecker;
import app.web.PageClient;
import app.web.PageClient2;
import app.web.WebController;
import app.web.WebViewSetup;
import app.settings.AppSettings;

public final class WebPageHandler extends Handler {

    /**
     * Selects the branch of handleMessage: 0 for the weak activity form, 1 for the dialog form, 2
     * for the browser form. Any value other than 0 or 1 takes the browser branch.
     */
    public final int kind;
    /**
     * Its type depends on kind: the BrowserActivity3 itself for kind 2 and a WeakReference to the
     * activity for kind 0. Kind 1 reads it as a WeakReference to a DialogInterface, which its
     * constructor does not assign, so it must be set before button messages arrive.
     */
    public Object target;

    // ---- Constructor blocks ----

    public WebPageHandler(BrowserActivity3 browserActivity3) {
        super();
        // A strong reference: this form keeps the browser activity reachable as long as the
        // handler or its queued messages are.
        kind = 2;
        target = browserActivity3;
        padding();
    }

    public WebPageHandler(BaseActivity activity) {
        super();
        kind = 0;
        // A weak reference, so a queued message does not keep a finished activity in memory;
        // handleMessage drops the message once the referent is cleared.
        target = new WeakReference<>(activity);
        padding();
    }

    public WebPageHandler() {
        super();
        kind = 1;
        padding();
    }

    @Override
    public final void handleMessage(Message msg) {
        // The dispatch is on the construction-time kind, not on the message, so one instance only
        // ever runs one of the three branches.
        switch (kind) {
            case 0:
                // The referent must be both an ActivityHost and a BaseActivity. A null referent
                // means it was collected, and the whole branch is skipped.
                ActivityHost parentObj = (ActivityHost) ((WeakReference) target).get();
                if (parentObj != null && msg != null) {
                    BaseActivity client = (BaseActivity) parentObj;
                    int msgWhat = msg.what;
                    padding();
                    // Decoded once and used as the toast text in both branches below.
                    String shortName = StringDecoder.decode("");
                    // Only 101 and 102 act; any other what value is ignored.
                    if (msgWhat != 101) {
                        if (msgWhat == 102) {
                            Toast.makeText(client, shortName, Toast.LENGTH_SHORT).show();
                            client.finish();

                            // Dismissed after finish(). The null check covers a loadingDialog
                            // field that was never assigned.
                            if (client.loadingDialog != null) {
                                client.loadingDialog.dismiss();
                            }
                        }
                    } else {
                        // For 101, obj must be a String or null. A null or empty string triggers
                        // the toast, and any other text finishes without one: obj "" shows the
                        // toast, obj "ok" does not, and both finish.
                        String msgObj = (String) msg.obj;
                        if (TextUtils.isEmpty(msgObj)) {
                            Toast.makeText(client, shortName, Toast.LENGTH_SHORT).show();
                        }
                        client.finish();

                        if (client.loadingDialog != null) {
                            client.loadingDialog.dismiss();
                        }
                    }
                }
                padding();
                return;
            case 1:
                int msgWhat2 = msg.what;
                // -1, -2 and -3 match DialogInterface's button constants. Such a message carries
                // the listener in obj and is passed on with its what value as the button. What 1
                // carries the dialog itself and dismisses it, and other values do nothing.
                if (msgWhat2 != -3 && msgWhat2 != -2 && msgWhat2 != -1) {
                    if (msgWhat2 == 1) {
                        DialogInterface dialog2 = (DialogInterface) msg.obj;
                        dialog2.dismiss();
                    }
                } else {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                    // The dialog comes from target's weak reference, so the listener gets null as
                    // its dialog if the referent has been cleared.
                    DialogInterface dialog = ((WeakReference<DialogInterface>) target).get();
                    listener.onClick(dialog, msg.what);
                }
                padding();
                return;
            default:
                // Only what 1 builds the page. What 0 does nothing at all, and every other
                // non-zero value only reaches super.handleMessage.
                int msgWhat3 = msg.what;
                if (msgWhat3 != 0) {
                    if (msgWhat3 == 1) {
                        // Chooses the engine: true builds the X5 view, false the system WebView.
                        final boolean USE_TENCENT_X5 = AppSettings.useX5;

                        padding();
                        spacer();
                        // Both directory names are decoded before branching because both branches
                        // pass them to getDir for the database and geolocation paths.
                        final String fileDir = StringDecoder.decode("");

                        padding();
                        final String databaseDir = StringDecoder.decode("");

                        // Only the kind 2 constructor stores the activity directly, so this cast
                        // holds only for that form.
                        final BrowserActivity3 activity3 = (BrowserActivity3) this.target;
                        if (USE_TENCENT_X5) {
                            String[] hostConfig2 = BrowserActivity3.hostPrefixes;

                            // The X5 web view is the container itself
                            final ViewGroup layoutContainer = (ViewGroup) activity3.findViewById(AppSettings.useAltLayout ? R.id.x5_web_view_refresh : R.id.x5_web_view);
                            // Chosen by useAltLayout between the refresh-wrapped id and the plain
                            // id. The found view is kept as currentWebContainer and, cast, as
                            // x5WebView, so both fields name the same object.
                            activity3.currentWebContainer = layoutContainer;

                            X5WebViewHolder webViewX5 = (X5WebViewHolder) layoutContainer;
                            activity3.x5WebView = webViewX5;

                            webViewX5.setDrawingCacheEnabled(true);

                            // -1 is MATCH_PARENT for both width and height.
                            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
                            activity3.currentWebContainer.setLayoutParams(lp);

                            // With the hint turned off, a mode 0 LongClickListener is attached and
                            // a PeriodicRunnable first runs 2000 ms later. It is posted to a new
                            // Handler bound to this thread's looper, and the runnable is given
                            // that handler.
                            if (!AppSettings.enableLongClickHint) {
                                activity3.currentWebContainer.setOnLongClickListener(new LongClickListener(0));
                                final Handler handler = new Handler();
                                handler.postDelayed(new PeriodicRunnable(activity3, handler, 0), 2000L);
                            }

                            // initProgressBar
                            activity3.initProgressBar();

                            activity3.x5WebView.setWebViewPage(activity3);
                            activity3.x5WebView.setDownloadListener(new TencentDownloadListener(activity3));

                            {
                                // activity3.progressBar is read only after initProgressBar has
                                // run, so WebViewSetup receives whatever bar that call left in
                                // place.
                                ProgressBar progressBarParam = activity3.progressBar;
                                BrowserActivity3 activity32 = activity3.activity;
                                new WebViewSetup(activity3, activity3.x5WebView, progressBarParam, activity32);
                            }

                            {
                                X5WebViewHolder wv = activity3.x5WebView;
                                // wv is the same view as currentWebContainer, and a View keeps
                                // only one long-click listener. This listener therefore replaces
                                // the LongClickListener attached above when the hint is off.
                                wv.setOnLongClickListener(new TencentLongClickListener(activity3, wv));
                            }

                            {
                                // File access, JavaScript, DOM storage, databases, geolocation and
                                // the app cache are enabled; zoom and multiple windows are off.
                                // Some setters are called again later in the block with the same
                                // values.
                                final com.tencent.smtt.sdk.WebSettings webSettings = activity3.x5WebView.getSettings();

                                webSettings.setAllowFileAccess(true);
                                webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                webSettings.setSupportZoom(false);
                                webSettings.setBuiltInZoomControls(false);
                                webSettings.setDisplayZoomControls(false);
                                webSettings.setUseWideViewPort(true);
                                webSettings.setSupportMultipleWindows(false);
                                webSettings.setLoadWithOverviewMode(true);
                                webSettings.setAppCacheEnabled(true);

                                webSettings.setDatabaseEnabled(true);
                                webSettings.setDomStorageEnabled(true);
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setGeolocationEnabled(true);

                                // Takes the android.webkit mixed content constant, allowing mixed
                                // content in compatibility mode.
                                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                webSettings.setDisplayZoomControls(false);
                                webSettings.setUseWideViewPort(true);
                                webSettings.setLoadWithOverviewMode(true);
                                // Long.MAX_VALUE sets the largest app cache size this call
                                // accepts.
                                webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

                                padding();
                                // getDir creates the named private directory under the app's data
                                // directory if needed, and its path goes to the engine. The app
                                // cache uses its own decoded name, while the database and
                                // geolocation paths reuse the names decoded before the branch.
                                webSettings.setAppCachePath(
                                        activity3.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).getPath()
                                );
                                webSettings.setDatabasePath(
                                        activity3.getDir(databaseDir, Context.MODE_PRIVATE).getPath()
                                );
                                webSettings.setGeolocationDatabasePath(
                                        activity3.getDir(fileDir, Context.MODE_PRIVATE).getPath()
                                );
                                webSettings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
                            }

                            // The page client is set after the settings here, unlike the system
                            // branch, where it comes before them.
                            activity3.x5WebView.setWebViewClient(new PageClient2(1, activity3));

                            // The initial page loads here only when loadOnStart is false, after
                            // settings and client are in place.
                            if (!AppSettings.loadOnStart) {
                                activity3.loadInitialPage();
                            }

                            // The measured span covers only the string decode between the two
                            // clock reads.
                            long timeBefore = System.currentTimeMillis();
                            padding();
                            String elapsedPrefix = StringDecoder.decode("");
                            String elapsedStr = new StringBuilder(elapsedPrefix).append(System.currentTimeMillis() - timeBefore).toString();

                            padding();
                            spacer();
                            final String tbsTag = StringDecoder.decode("");
                            TbsLog.d(tbsTag, elapsedStr);

                            // createInstance must come before getInstance, which returns the
                            // instance made here; setX5ExtraOptions runs between the two calls.
                            CookieSyncManager.createInstance(activity3);
                            activity3.setX5ExtraOptions();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            String[] hostConfig = BrowserActivity3.hostPrefixes;

                            // The system web view is the container itself
                            final ViewGroup layoutContainer2 = (ViewGroup) activity3.findViewById(AppSettings.useAltLayout ? R.id.system_web_view_refresh : R.id.system_web_view);
                            // As in the X5 branch, currentWebContainer and systemWebView end up as
                            // the same view, chosen by useAltLayout.
                            activity3.currentWebContainer = layoutContainer2;

                            BrowserWebView browserWebView = (BrowserWebView) layoutContainer2;
                            activity3.systemWebView = browserWebView;
                            browserWebView.setDrawingCacheEnabled(true);

                            final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -1);
                            activity3.systemWebView.setLayoutParams(lp2);

                            // Same hint handling as the X5 branch, with mode 1 for the system
                            // view.
                            if (!AppSettings.enableLongClickHint) {
                                activity3.systemWebView.setOnLongClickListener(new LongClickListener(1));
                                final Handler handler2 = new Handler();
                                handler2.postDelayed(new PeriodicRunnable(activity3, handler2, 1), 2000L);
                            }

                            // initProgressBar
                            activity3.initProgressBar();

                            activity3.systemWebView.setWebViewPage(activity3);
                            activity3.systemWebView.setDownloadListener(new SystemDownloadListener(activity3));

                            {
                                BrowserWebView systemWeb = activity3.systemWebView;
                                ProgressBar progressBarParam2 = activity3.progressBar;
                                BrowserActivity3 activity33 = activity3.activity;
                                // activity3.progressBar is again read after initProgressBar, so
                                // WebController gets the bar that call left in place.
                                new WebController(activity3, systemWeb, progressBarParam2, activity33);
                            }

                            {
                                BrowserWebView systemWeb2 = activity3.systemWebView;
                                // This replaces the mode 1 LongClickListener set above, since it
                                // is the same view.
                                systemWeb2.setOnLongClickListener(
                                        new WebViewLongClickListener(activity3, systemWeb2)
                                );
                            }

                            // Set before the settings block. The system view gets PageClient where
                            // X5 gets PageClient2, both built with 1 and the activity.
                            activity3.systemWebView.setWebViewClient(new PageClient(1, activity3));

                            {
                                // The same settings as the X5 branch, except that there are no app
                                // cache calls and password saving is turned off.
                                final android.webkit.WebSettings webSettings2 = activity3.systemWebView.getSettings();

                                webSettings2.setAllowFileAccess(true);
                                webSettings2.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                webSettings2.setSupportZoom(false);
                                webSettings2.setBuiltInZoomControls(false);
                                webSettings2.setDisplayZoomControls(false);
                                webSettings2.setUseWideViewPort(true);
                                webSettings2.setSupportMultipleWindows(false);

                                webSettings2.setDomStorageEnabled(true);
                                webSettings2.setJavaScriptEnabled(true);
                                webSettings2.setGeolocationEnabled(true);

                                webSettings2.setSavePassword(false);
                                webSettings2.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                webSettings2.setDisplayZoomControls(false);
                                webSettings2.setUseWideViewPort(true);
                                webSettings2.setLoadWithOverviewMode(true);
                                webSettings2.setDatabasePath(activity3.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                                webSettings2.setGeolocationDatabasePath(activity3.getDir(fileDir, Context.MODE_PRIVATE).getPath());
                                webSettings2.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            }

                            // As in the X5 branch, the initial load waits until settings and
                            // client are applied and happens only when loadOnStart is false.
                            if (!AppSettings.loadOnStart) {
                                activity3.loadInitialPage();
                            }

                            System.currentTimeMillis();
                            // The system branch also creates the Tencent CookieSyncManager and
                            // calls setX5ExtraOptions, so cookie sync runs whichever engine was
                            // chosen.
                            CookieSyncManager.createInstance(activity3);
                            activity3.setX5ExtraOptions();
                            CookieSyncManager.getInstance().sync();
                        }

                        // The refresh frame is picked by the container's type, not by
                        // USE_TENCENT_X5. A WebViewWrapper container gets the X5 frame, and
                        // anything else gets the system frame.
                        boolean isX5Container = activity3.currentWebContainer instanceof WebViewWrapper;
                        if (isX5Container) {
                            // Pull-to-refresh frame for the X5 web view
                            final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) activity3.findViewById(R.id.refresh_frame_x5);

                            final View altContainer = activity3.findViewById(R.id.x5_web_view);
                            // useAltLayout shows exactly one of the pair: true hides the plain
                            // view and shows the refresh frame, false does the reverse. For
                            // example, true gives x5_web_view GONE and refresh_frame_x5 VISIBLE.
                            final int altVisibility = AppSettings.useAltLayout ? View.GONE : View.VISIBLE;
                            altContainer.setVisibility(altVisibility);

                            final int ptrVisibility = AppSettings.useAltLayout ? View.VISIBLE : View.GONE;
                            ptrFrame.setVisibility(ptrVisibility);

                            // The header's last-update time record is tied to this handler object,
                            // and pull gestures are checked by a PullRefreshChecker in mode 0.
                            ptrFrame.setLastUpdateTimeRelateObject(this);
                            ptrFrame.setPtrHandler(new PullRefreshChecker(this, ptrFrame, 0));
                        } else {
                            // Pull-to-refresh frame for the system web view
                            final PtrClassicFrameLayout ptrFrame2 = (PtrClassicFrameLayout) activity3.findViewById(R.id.refresh_frame_system);

                            final View altContainer2 = activity3.findViewById(R.id.system_web_view);
                            final int altVisibility2 = AppSettings.useAltLayout ? View.GONE : View.VISIBLE;
                            altContainer2.setVisibility(altVisibility2);

                            final int ptrVisibility2 = AppSettings.useAltLayout ? View.VISIBLE : View.GONE;
                            ptrFrame2.setVisibility(ptrVisibility2);

                            ptrFrame2.setLastUpdateTimeRelateObject(this);
                            // Same wiring for the system frame, with the checker in mode 1.
                            ptrFrame2.setPtrHandler(new PullRefreshChecker(this, ptrFrame2, 1));
                        }
                    }
                    // Runs for every non-zero what, including 1 after the build.
                    super.handleMessage(msg);
                }
                padding();
                return;
        }
    }

    // ---- Padding helpers ----

    public static String padding() {
        return "";
    }

    public static void spacer() {
    }
}
