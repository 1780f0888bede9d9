/*
 * Robolectric tests for the download paths of BrowserActivity3: the web view's download listener,
 * the update dialog, UrlResolveTask with its confirm and permission dialogs, the script bridge
 * that saves files, and the image long-press menu, for both the system and the X5 web view.
 * Several tests set the app-op for all-files storage access first, since that mode picks which
 * path the code under test takes. Global AppSettings flags are captured when JUnit creates the
 * test instance and put back in restore. One test runs a local HTTP server and seeds the static
 * UrlLookup.cache, and it undoes both in a finally block.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.browser.BrowserActivity3;
import app.browser.ConfirmDialog;
import app.browser.R;
import app.browser.UrlResolveTask;
import app.dialog2.UpdateChecker;
import app.dialog2.UrlLookup;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private BrowserActivity3 activity;
    /**
     * Field initializers run when JUnit creates the instance for each test, before setUp, so they
     * hold the values the test started with.
     */
    private final boolean downloadEnabled = AppSettings.downloadEnabled, useX5 = AppSettings.useX5,
            contextMenu = AppSettings.contextMenuEnabled;

    @Before
    public void setUp() {
        // The external directory is registered before the activity is built, so storage lookups
        // made during setup already see it.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(BrowserActivity3.class).setup().get();
    }

    @After
    public void restore() {
        AppSettings.downloadEnabled = downloadEnabled;
        AppSettings.useX5 = useX5;
        AppSettings.contextMenuEnabled = contextMenu;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each advancing the main looper 10 ms and sleeping 10 ms of real
        // time, so about 5 seconds of each; the final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void storageAccess(int mode) {
        // Sets the mode for this app's uid and package only; MODE_ALLOWED and MODE_ERRORED steer
        // the tests into the download path or the permission dialogs.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    @Test
    public void pageDownloadLoadsTheScriptCommand() throws Exception {
        String url = "http://127.0.0.1/file.bin";
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(url, "", "", "", 1);
        waitFor(() -> (url + url).equals(shadowOf(activity.systemWebView).getLastLoadedUrl()));
        assertEquals(activity.getString(R.string.cs_a5g_o7i_o9z), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateOkWithDownloadsDisabledShowsMessage() {
        AppSettings.downloadEnabled = false;
        String before = shadowOf(activity.systemWebView).getLastLoadedUrl();
        // Here -1 is DialogInterface.BUTTON_POSITIVE; with downloads turned off the click should
        // only toast, so the last loaded URL must stay as it was.
        new DialogClickListener(new UpdateChecker(false, activity, ""), "http://127.0.0.1/app.apk", 1).onClick(null, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cs_a5g_o7i_jqs), ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void confirmedDownloadArrivesAndOpens() throws Exception {
        storageAccess(AppOpsManager.MODE_ALLOWED);
        byte[] body = new byte[200_000];
        // A fixed seed gives the same 200,000 bytes on every run.
        new Random(5).nextBytes(body);
        // Port 0 lets the system pick a free port, read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                // For HEAD only the Content-Length header is sent; a length of -1 tells HttpServer
                // there is no body.
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get?id=7";
        // Seeding the static cache makes the task use report.pdf as the file name; finally removes
        // the entry so other tests are not affected.
        UrlLookup.cache.put(url, "report.pdf");
        try {
            // the host's part of the start: Robolectric does not create the manifest's providers when the app starts
            Robolectric.setupContentProvider(OkDownloadProvider.class);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Gives StatFs for the downloads folder 100,000 total, free and available blocks, so
            // space queries there get set numbers.
            ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000);
            // run() is called on the test thread, so with access allowed the confirm dialog exists
            // as soon as it returns.
            new UrlResolveTask(activity, activity, url).run();
            ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.download_confirm_title), confirm.title);
            assertEquals(activity.getString(R.string.download_confirm_message, "report.pdf"), confirm.messageHtml);
            confirm.findViewById(R.id.dialog_ok).performClick();
            // The download finishes in the background; the test waits until the latest dialog is a
            // showing AlertDialog, after which the file must hold every byte.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            File file = new File(dir, "report.pdf");
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/pdf", view.getType());
            try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
                assertArrayEquals(body, in.readAllBytes());
            }
        } finally {
            UrlLookup.cache.remove(url);
            server.stop(0);
        }
    }

    @Test
    public void storagePermissionDialogsOpenSettingsAndRequest() {
        // With access errored the task asks first, and the positive button opens the
        // all-files-access settings screen for this package.
        storageAccess(AppOpsManager.MODE_ERRORED);
        new UrlResolveTask(activity, activity, "http://127.0.0.1/a.zip").run();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cs_a5g_o7i_axq), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
        // A second listener with request code 1 asks for WRITE_EXTERNAL_STORAGE under the same
        // code; answering with grants sets storagePermissionGranted.
        new app.browser.DialogClickListener(1, activity).onClick(ask, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermissionGranted);
    }

    @Test
    public void bridgeSavesPayloadAndRefusesNameOutsideFolder() throws Exception {
        storageAccess(AppOpsManager.MODE_ALLOWED);
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebView).getJavascriptInterface("");
        byte[] bytes = {7, 0, -1, 42, 13, 10};
        String name = "target/bridge/saved.bin";
        // The relative path resolves against the working directory; deleting first keeps a file
        // from an earlier run from satisfying the check.
        new File(name).delete();
        bridge.down("," + Base64.encodeToString(bytes, Base64.NO_WRAP), name);
        assertArrayEquals(bytes, Files.readAllBytes(new File(name).toPath()));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it to 32 hex
        // digits so leading zeros survive.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertEquals(activity.getString(R.string.download_saved, name.replace("", md5)), ShadowToast.getTextOfLatestToast());
        // A name that climbs out of the folder is refused, so no file appears outside it.
        bridge.down(",AAAA", "../outside.bin");
        assertFalse(new File("../outside.bin").exists());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageLongPressMenuSavesImageAndMenuOffConsumesPress() throws Exception {
        storageAccess(AppOpsManager.MODE_ALLOWED);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String url = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        shadowOf(activity.systemWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        View.OnLongClickListener press = shadowOf(activity.systemWebView).getOnLongClickListener();
        // The long press is consumed and shows a four-item menu; item 0 saves the data: URL's
        // decoded bytes.
        assertTrue(press.onLongClick(activity.systemWebView));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, shadowOf(menu).getItems().length);
        shadowOf(menu).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.download_saved, "")));
        // The message formatted with an empty argument gives its fixed prefix; the test reads the
        // rest of the toast as the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(activity.getString(R.string.download_saved, "").length()));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        assertFalse(menu.isShowing());
        AppSettings.contextMenuEnabled = false;
        // With the context menu off the press is still consumed, but no new dialog appears.
        assertTrue(press.onLongClick(activity.systemWebView));
        assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void x5ViewDownloadBridgeAndImageMenu() throws Exception {
        AppSettings.useX5 = true;
        // The activity is rebuilt after useX5 is set so the new one uses the X5 view; its inner
        // WebView shadow provides the listeners.
        activity = Robolectric.buildActivity(BrowserActivity3.class).setup().get();
        storageAccess(AppOpsManager.MODE_ALLOWED);
        ShadowWebView inner = shadowOf((WebView) activity.x5WebView.getView());
        String url = "http://127.0.0.1/x5.bin";
        inner.getDownloadListener().onDownloadStart(url, "", "", "", 1);
        waitFor(() -> (url + url).equals(inner.getLastLoadedUrl()));
        byte[] bytes = {9, 8, 7, 6};
        String name = "target/bridge/x5.bin";
        new File(name).delete();
        ((JsBridge2) inner.getJavascriptInterface("")).down("," + Base64.encodeToString(bytes, Base64.NO_WRAP), name);
        assertArrayEquals(bytes, Files.readAllBytes(new File(name).toPath()));
        String image = "http://127.0.0.1/pic.png";
        inner.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image));
        assertTrue(inner.getOnLongClickListener().onLongClick(activity.x5WebView));
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(image, view.getDataString());
    }
}
