/*
 * Robolectric tests of the dialogs and checks BrowserActivity3 runs at start. These cover an
 * announcement dialog, an update check against a local HTTP server, and the update-download click
 * path. They also cover permission checks, toasts from a worker thread, and a key dialog with its
 * copy field, wrong-key path and decline path. A JDK HttpServer on a free port serves one XML
 * document at /update.xml and counts a latch down once it has served it. The announcement and
 * update settings are captured when each test instance is built and written back after the test.
 */
package app.dialog2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.BrowserActivity3;
import app.browser.R;
import app.settings.AppSettings;
import app.web.DialogClickListener;
import app.web.DismissClickListener;

@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {
    /**
     * JUnit builds a new instance for each test, so these fields hold the settings as they were
     * before that test changed them.
     */
    private final boolean showAnnouncement = AppSettings.showAnnouncement;
    private final String announcementMessage = AppSettings.announcementMessage;
    private final String announcementUrl = AppSettings.announcementUrl;
    private final boolean checkUpdate = AppSettings.checkUpdate;
    private final String checkUrl = AppSettings.checkUrl;
    private HttpServer server;
    /**
     * Counted down once the handler has served the XML, on the server's own thread.
     */
    private final CountDownLatch fetched = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url reads the bound one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", exchange -> {
            // The body starts with a byte-order mark before the XML declaration, and its root is
            // an empty update element.
            byte[] body = "\uFEFF<?xml version=\"1.0\"?><update/>".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            fetched.countDown();
        });
        server.start();
    }

    @After
    public void restore() {
        server.stop(0);
        AppSettings.showAnnouncement = showAnnouncement;
        AppSettings.announcementMessage = announcementMessage;
        AppSettings.announcementUrl = announcementUrl;
        AppSettings.checkUpdate = checkUpdate;
        AppSettings.checkUrl = checkUrl;
    }

    private BrowserActivity3 start() {
        BrowserActivity3 activity = Robolectric.buildActivity(BrowserActivity3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return activity;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
    }

    @Test
    public void announcementLinkOpensUrlAndCancelDismisses() {
        AppSettings.showAnnouncement = true;
        AppSettings.announcementMessage = "notice";
        AppSettings.announcementUrl = "http://127.0.0.1/notice";
        BrowserActivity3 activity = start();
        // The first shown dialog holds the announcement message.
        AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("notice", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://127.0.0.1/notice"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(notice.isShowing());
        notice.show();
        // The dialog is shown again so the negative button can be tested separately.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void updateCheckFetchesServedXml() throws Exception {
        AppSettings.checkUpdate = true;
        AppSettings.checkUrl = url();
        start();
        // The check runs off the test thread, so the test waits up to 10 s for the server to serve
        // the file.
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void updateDialogOkDownloadsRedirectAndBackIsSwallowed() {
        BrowserActivity3 activity = start();
        String redirect = "http://127.0.0.1/app.apk";
        // Mode 1 with a redirect URL, clicked as the positive button with a null dialog.
        new DialogClickListener(new UpdateChecker(false, activity, url()), redirect, 1)
                .onClick(null, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(activity.getString(R.string.cs_a5g_o7i_o9z), ShadowToast.getTextOfLatestToast());
        // The system view is asked to load a URL that contains the redirect.
        assertTrue(shadowOf(activity.systemWebView).getLastLoadedUrl().contains(redirect));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // KeyBlocker with mode 0 consumes the back key by returning true.
        assertTrue(new KeyBlocker(0).onKey(null, KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void permissionCheckNeedsAllAndWorkerToastReturns() throws Exception {
        BrowserActivity3 activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // One denied permission makes the whole check fail, while the granted one alone passes.
        assertFalse(AppUtils.hasPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
        assertTrue(AppUtils.hasPermissions(activity, new String[]{Manifest.permission.CAMERA}));
        // The static toast field is cleared before the worker calls showToast.
        AppUtils.toast = null;
        Thread worker = new Thread(() -> AppUtils.showToast(activity, "saved"));
        worker.setDaemon(true);
        worker.start();
        // A worker still alive after 5 s would mean showToast did not return when called from a
        // non-main thread.
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyDialogShowsAtStartCopiesIdAndBlocksBack() {
        BrowserActivity3 activity = start();
        AlertDialog key = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(key.isShowing());
        // Child 2 of the dialog's layout is the field showing the device id.
        EditText id = (EditText) ((LinearLayout) shadowOf(key).getView()).getChildAt(2);
        assertEquals(AppUtils.deviceId(activity), id.getText().toString());
        // Its click listener is a CopyTextListener bound to this same field.
        assertSame(id, ((CopyTextListener) shadowOf(id).getOnClickListener()).input);
        assertThrows(NullPointerException.class, id::performClick);
        // Even once made cancelable, the dialog stays showing after a back press.
        key.setCancelable(true);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(key.isShowing());
    }

    @Test
    public void wrongKeyCheckStopsAtHiddenDigestName() {
        start();
        AlertDialog key = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(key).getView()).getChildAt(4)).setText("abcdef");
        key.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Processing the positive click throws NullPointerException on the looper, and no new
        // dialog replaces the key dialog.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertSame(key, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void declinedActivationShowsEndingDialog() {
        start();
        AlertDialog key = ShadowAlertDialog.getLatestAlertDialog();
        // Declining opens a second dialog that cannot be cancelled.
        key.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(key, declined);
        assertTrue(declined.isShowing());
        assertFalse(shadowOf(declined).isCancelable());
        // The dialog keeps its negative button's Message inside its mAlert controller, and that
        // message's obj is the click listener.
        Object alert = ReflectionHelpers.getField(declined, "mAlert");
        android.os.Message msg = ReflectionHelpers.getField(alert, "mButtonNegativeMessage");
        // Mode 5 is in DismissClickListener's exiting branch, so this button dismisses and then
        // calls System.exit(0).
        assertEquals(5, ((DismissClickListener) msg.obj).mode);
    }
}
