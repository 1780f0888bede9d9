package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.browser.webview.BrowserWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void systemWebViewIsSetUpAndLoadsHomePage() {
        ActivityController<BrowserActivity3> controller = Robolectric.buildActivity(BrowserActivity3.class).setup();
        BrowserActivity3 activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(activity.currentWebContainer instanceof BrowserWebView);
        assertSame(activity.currentWebContainer, activity.systemWebView);
        assertEquals(activity.currentUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
    }
}
