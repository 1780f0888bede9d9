/*
 * Robolectric tests for the chrome clients BrowserActivity3 installs, ChromeClient on the system
 * web view and ChromeClient2 on the X5 view. They cover script dialogs, permission requests, the
 * geolocation prompt, the file chooser and full-screen video. Each test calls start, which sets
 * AppSettings.useX5, builds the activity, runs 50 ms of main-looper time and returns the matching
 * client; callers cast it to the type they need. Callbacks the page would receive append to the
 * page list, so the assertions check both what was answered and in what order. restore puts back
 * the global settings and clears AppConfig.fullscreenPending.
 */
package app.web;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.AppConfig;
import app.browser.BrowserActivity3;
import app.browser.R;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PageInteractionTest {
    /**
     * Captured when JUnit creates the test instance, before any test changes them.
     */
    private final boolean useX5 = AppSettings.useX5, showMenuPopup = AppSettings.showMenuPopup;
    private final String orientationLock = AppSettings.orientationLock;
    /**
     * Records, in order, each value handed back to the page by results, grants and chooser
     * callbacks.
     */
    private final List<Object> page = new ArrayList<>();
    private BrowserActivity3 a;

    @After
    public void restore() {
        AppSettings.useX5 = useX5;
        AppSettings.showMenuPopup = showMenuPopup;
        AppSettings.orientationLock = orientationLock;
        AppConfig.fullscreenPending = false;
    }

    private Object start(boolean x5) {
        AppSettings.useX5 = x5;
        a = Robolectric.buildActivity(BrowserActivity3.class).setup().get();
        // Lets delayed startup work run before the test talks to the client.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return x5 ? a.x5WebView.getWebChromeClient() : shadowOf(a.systemWebView).getWebChromeClient();
    }

    private static Dialog press(int button) {
        // Clicks a button in the newest dialog and returns that dialog so the caller can check it
        // closed.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        return d;
    }

    @Test
    public void jsAlertAndConfirmAnswerThePage() {
        ChromeClient c = (ChromeClient) start(false);
        JsResult.ResultReceiver r = res -> page.add(res.getResult());
        c.onJsAlert(a.systemWebView, "", "<b>hello</b>", new JsResult(r));
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is shown with its HTML tags dropped, so "<b>hello</b>" reads "hello", under
        // the alert_title string.
        assertEquals("hello", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(a.getString(R.string.alert_title), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(press(R.id.dialog_ok).isShowing());
        c.onJsConfirm(a.systemWebView, "", "sure?", new JsResult(r));
        press(R.id.dialog_ok);
        JsResult declined = new JsResult(r);
        c.onJsConfirm(a.systemWebView, "", "sure?", declined);
        press(R.id.dialog_cancel);
        // Only two true results reach the receiver, and the declined result must report itself
        // cancelled.
        assertTrue(shadowOf(declined).wasCancelled());
        assertEquals(Arrays.asList(true, true), page);
    }

    @Test
    public void x5JsAlertAndConfirmAnswerThePage() {
        ChromeClient2 c = (ChromeClient2) start(true);
        // One result object serves all three dialogs; confirm appends true and cancel appends
        // false, so the list records them in the order the buttons were pressed.
        com.tencent.smtt.export.external.interfaces.JsResult r = new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void cancel() { page.add(false); }
            public void confirm() { page.add(true); }
        };
        c.onJsAlert(a.x5WebView, "", "hello", r);
        press(R.id.dialog_ok);
        c.onJsConfirm(a.x5WebView, "", "sure?", r);
        press(R.id.dialog_ok);
        c.onJsConfirm(a.x5WebView, "", "sure?", r);
        press(R.id.dialog_cancel);
        assertEquals(Arrays.asList(true, true, false), page);
    }

    @Test
    public void webPermissionRequestsAreGranted() {
        String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        ((ChromeClient) start(false)).onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return wanted; }
            public void grant(String[] granted) { page.add(granted); }
            public void deny() { page.add("deny"); }
        });
        ((ChromeClient2) start(true)).onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return wanted; }
            public void grant(String[] granted) { page.add(granted); }
            public void deny() { page.add("deny"); }
        });
        // Arrays compare by identity inside List.equals, so this passes only if each client grants
        // the same array getResources returned, and only if neither called deny.
        assertEquals(Arrays.asList(wanted, wanted), page);
    }

    @Test
    public void x5GeolocationPromptAllowsOrDenies() {
        ChromeClient2 c = (ChromeClient2) start(true);
        a.loadUrl("http://127.0.0.1/map");
        c.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> page.add(origin + allow));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // The prompt message names the requesting host.
        assertTrue(message.getText().toString().contains("127.0.0.1"));
        // Clearing right before each press means only that press's effect is counted: cancel
        // closes the dialog without calling back, and OK calls back with allow set, recorded as
        // origin plus allow.
        page.clear();
        assertFalse(press(R.id.dialog_cancel).isShowing());
        assertTrue(page.isEmpty());
        c.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> page.add(origin + allow));
        page.clear();
        press(R.id.dialog_ok);
        assertEquals(Arrays.asList("http://127.0.0.1true"), page);
    }

    @Test
    public void fileChooserHandsPickedFileOrPhotoOrNullToThePage() throws Exception {
        ChromeClient c = (ChromeClient) start(false);
        Uri file = Uri.parse("content://files/1");
        c.onShowFileChooser(a.systemWebView, page::add, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        c.onShowFileChooser(a.systemWebView, page::add, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        c.onShowFileChooser(a.systemWebView, page::add, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertArrayEquals(new Uri[]{file}, (Uri[]) page.get(0));
        assertArrayEquals(new Uri[]{a.cameraImageUri}, (Uri[]) page.get(1));
        try (InputStream in = a.getContentResolver().openInputStream(a.cameraImageUri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        assertEquals(3, page.size());
        assertNull(page.get(2));
    }

    @Test
    public void x5FileChooserHandsPickedFileOrNullToThePage() {
        ChromeClient2 c = (ChromeClient2) start(true);
        Uri file = Uri.parse("content://files/2");
        // openFileChooser takes a single-Uri callback, so the picked file arrives as a bare Uri
        // rather than an array.
        c.openFileChooser((com.tencent.smtt.sdk.ValueCallback<Uri>) page::add, "", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        c.onShowFileChooser(a.x5WebView, (com.tencent.smtt.sdk.ValueCallback<Uri[]>) page::add, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // A cancelled pick answers with null.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        c.openFileChooser((com.tencent.smtt.sdk.ValueCallback<Uri>) page::add, "", "");
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel delivers its cancel listener through the main looper, so the null appears
        // only after idling.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(file, null, null), page);
    }

    @Test
    public void fullScreenVideoCoversTheWindowAndBackConsumesTheFlag() {
        AppSettings.showMenuPopup = true;
        ChromeClient c = (ChromeClient) start(false);
        View video = new View(a);
        c.onShowCustomView(video, () -> page.add("hidden"));
        // The video goes onto the decor view while the web view is hidden, the window turns full
        // screen and the menu popup shows, since showMenuPopup is on.
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.systemWebView.getVisibility());
        assertTrue((a.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        assertTrue(a.menuPopup.isShowing());
        // Back is consumed: it clears fullscreenPending and the full-screen flag while the video
        // stays attached.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(AppConfig.fullscreenPending);
        assertFalse((a.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        // Hiding detaches the video, runs the page's callback once and restores the views; with
        // the orientation lock the test started with, the screen returns to portrait.
        c.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(Arrays.asList("hidden"), page);
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // With the lock set to "false" the orientation comes back unspecified.
        AppSettings.orientationLock = "false";
        c.onShowCustomView(video, () -> {});
        c.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        // After 4 seconds of looper time the popup and the progress bar are gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(a.menuPopup.isShowing());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        // The loading view is a group whose first child is a ProgressBar.
        assertTrue(((ViewGroup) c.getVideoLoadingProgressView()).getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void x5FullScreenVideoCoversTheWindowAndReturns() {
        ChromeClient2 c = (ChromeClient2) start(true);
        View video = new View(a);
        c.onShowCustomView(video, () -> page.add("hidden"));
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.x5WebView.getVisibility());
        assertTrue((a.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        // The X5 client leaves fullscreenPending set while the video shows, and hiding clears the
        // full-screen flag and leaves the orientation unspecified.
        assertTrue(AppConfig.fullscreenPending);
        c.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(Arrays.asList("hidden"), page);
        assertEquals(View.VISIBLE, a.x5WebView.getVisibility());
        assertFalse((a.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertNotNull(c.getVideoLoadingProgressView());
    }
}
