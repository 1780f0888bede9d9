/*
 * Robolectric tests of activity start-up. They check which WebView, clients and JavaScript bridge
 * BrowserActivity3 installs for each useX5 value, the secure-window flag, and EventBus
 * registration over the lifecycle. They also check what BrowserActivity2 loads and how VIEW
 * intents pick the loaded URL. Results are read back through Robolectric's WebView shadows.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import app.browser.webview.BrowserWebView;
import app.browser.webview.X5WebViewHolder;
import app.settings.AppSettings;
import app.web.ChromeClient;
import app.web.ChromeClient2;
import app.web.JsBridge2;
import app.web.PageClient;
import app.web.PageClient2;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void restore() {
        // Only the two settings these tests change are set back to false.
        AppSettings.useX5 = false;
        AppSettings.secureWindow = false;
    }

    static BrowserActivity3 start(Intent intent) {
        BrowserActivity3 activity = Robolectric.buildActivity(BrowserActivity3.class, intent).setup().get();
        // Runs main-looper tasks due within 50 ms, so the first page load has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /**
     * The X5 view wraps an android WebView returned by getView, whose shadow records loads and
     * bridges.
     */
    static ShadowWebView inner(com.tencent.smtt.sdk.WebView x5) {
        return shadowOf((WebView) x5.getView());
    }

    @Test
    public void systemWebViewIsSetUpAndLoadsHomePage() {
        BrowserActivity3 activity = start(null);
        assertNotNull(activity.findViewById(R.id.cs_a5g_o7i_zoh));
        assertTrue(activity.currentWebContainer instanceof BrowserWebView);
        ShadowWebView web = shadowOf(activity.systemWebView);
        assertTrue(web.getWebViewClient() instanceof PageClient);
        assertTrue(web.getWebChromeClient() instanceof ChromeClient);
        assertTrue(web.getJavascriptInterface("") instanceof app.web.JsBridge);
        // The page loaded at start is the activity's currentUrl.
        assertEquals(activity.currentUrl, web.getLastLoadedUrl());
    }

    @Test
    public void x5WebViewIsSetUpWhenUseX5IsOn() {
        AppSettings.useX5 = true;
        BrowserActivity3 activity = start(null);
        X5WebViewHolder x5 = activity.x5WebView;
        assertSame(x5, activity.currentWebContainer);
        assertTrue(x5.getWebViewClient() instanceof PageClient2);
        assertTrue(x5.getWebChromeClient() instanceof ChromeClient2);
        assertTrue(inner(x5).getJavascriptInterface("") instanceof JsBridge2);
        assertEquals(activity.currentUrl, inner(x5).getLastLoadedUrl());
    }

    @Test
    public void secureWindowSettingSecuresTheWindowAndDestroyLeavesTheEventBus() {
        // FLAG_SECURE is clear by default and is set when secureWindow is on before the activity
        // is created.
        assertEquals(0, start(null).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        AppSettings.secureWindow = true;
        ActivityController<BrowserActivity3> controller = Robolectric.buildActivity(BrowserActivity3.class).setup();
        assertNotEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // The activity is registered with the default EventBus while alive and unregistered once
        // destroyed.
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void secondActivityLoadsItsPageWithItsBridge() {
        BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class).setup().get();
        // BrowserActivity2's X5 view records a load of the empty string and carries a JsBridge
        // rather than a JsBridge2.
        assertEquals("", inner(activity.webView).getLastLoadedUrl());
        assertTrue(inner(activity.webView).getJavascriptInterface("") instanceof JsBridge);
    }

    @Test
    public void viewIntentUrlIsLoadedAtStartAndOnNewIntent() {
        // A VIEW intent's URL replaces the home page at creation, and onNewIntent loads the next
        // one into the same view.
        BrowserActivity3 activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/start")));
        assertEquals("http://127.0.0.1/start", shadowOf(activity.systemWebView).getLastLoadedUrl());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/next")));
        assertEquals("https://127.0.0.1/next", shadowOf(activity.systemWebView).getLastLoadedUrl());
    }
}
