/*
 * Robolectric tests that open the scan screen from the browser and check that a decoded QR code
 * ends up loaded in the browser's system web view. startScanScreen builds BaseActivity from the
 * intent the browser started and fires the fake preview surface's callbacks by hand. The tests
 * then feed it preview frames, a picked image or button clicks. CameraManager.camera and
 * CameraManager.instance are static and are read only after startScanScreen; AppSettings.x5Enabled
 * is forced on and restored afterwards.
 */
package app.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.browser.BrowserActivity3;
import app.browser.R;
import app.browser.ui.activity.BaseActivity;
import app.camera.CameraManager;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    static final String URL = "http://127.0.0.1/scanned";
    /**
     * Value of the global setting before the test, put back by restore so later tests see it.
     */
    boolean x5Enabled;
    BrowserActivity3 browser;
    /**
     * Stays null unless startScanScreen ran, which is why restore checks it before tearing the
     * scan activity down.
     */
    ActivityController<BaseActivity> scan;

    @Before
    public void startBrowser() {
        x5Enabled = AppSettings.x5Enabled;
        AppSettings.x5Enabled = true;
        browser = Robolectric.buildActivity(BrowserActivity3.class).setup().get();
    }

    @After
    public void restore() {
        AppSettings.x5Enabled = x5Enabled;
        if (scan != null) {
            scan.pause().stop().destroy();
        }
    }

    private void startScanScreen() {
        browser.findViewById(R.id.cs_a5g_o7i_kci).performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent passes along whatever the browser put into it.
        scan = Robolectric.buildActivity(BaseActivity.class, started).setup();
        SurfaceView preview = scan.get().findViewById(R.id.scan_preview);
        // The fake surface never reports creation by itself, so each registered callback gets
        // surfaceCreated here; the tests read CameraManager.camera after this.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition first, so a condition that already holds returns at once; each miss
        // runs pending main-looper work and sleeps 10 ms, failing once 10 seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void blankFrameAsksForNextAndCodeFrameIsLoadedInBrowser() throws Exception {
        startScanScreen();
        Camera camera = CameraManager.camera;
        // After a finished autofocus no request is pending, but within 1500 ms of looper time a
        // new one has been made.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // One YUV 4:2:0 frame, w*h luma bytes plus half as many chroma bytes: 640x480 gives
        // 460800; all 255 is a white frame with no code.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // A clone is sent because frame is overwritten with the code below.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // The blank frame must hand the preview callback a handler again, and it must be the
        // decode thread's.
        await(() -> CameraManager.instance.previewCallback.handler != null);
        CaptureHandler handler = (CaptureHandler) scan.get().handler;
        assertSame(handler.decodeThread.handler, CameraManager.instance.previewCallback.handler);

        // place the code in the rotated frame (w' = h, h' = w) inside the screen's framing rect scaled to it
        Rect crop = CameraManager.instance.getFramingRect();
        Point screen = CameraManager.instance.configManager.screenResolution;
        // Integer division truncates, e.g. with a 1080-wide screen and h = 480 a left edge of 100
        // becomes 44, so the assertion holds only if the app scales the same way.
        crop.set(crop.left * h / screen.x, crop.top * w / screen.y, crop.right * h / screen.x, crop.bottom * w / screen.y);
        assertEquals(crop, CameraManager.instance.framingRect);
        int side = Math.min(crop.width(), crop.height());
        BitMatrix code = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int rx = crop.left + x, ry = crop.top + y;
                // rotated(rx, ry) = data(ry, h - 1 - rx)
                frame[ry + (h - 1 - rx) * w] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> URL.equals(shadowOf(browser.systemWebView).getLastLoadedUrl()));
        // Once the URL has loaded the scan activity is finishing, and pausing it must end the
        // decode thread and clear the camera.
        assertTrue(scan.get().isFinishing());
        scan.pause();
        assertFalse(handler.decodeThread.isAlive());
        assertNull(CameraManager.camera);
    }

    @Test
    public void pickedImageIsDecodedAndBrowserLoadsTheUrl() throws Exception {
        startScanScreen();
        scan.get().findViewById(R.id.scan_pick).performClick();
        Intent pick = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
        BitMatrix code = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major: i = 201 is module (1, 1); dark modules become opaque black, light ones
            // opaque white, and lossless PNG keeps them exact.
            pixels[i] = code.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://images/1");
        shadowOf(scan.get().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(scan.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The dialog shows as soon as the result arrives and is gone once the URL has loaded.
        assertTrue(scan.get().loadingDialog.isShowing());
        await(() -> URL.equals(shadowOf(browser.systemWebView).getLastLoadedUrl()));
        await(() -> scan.get().isFinishing());
        assertFalse(scan.get().loadingDialog.isShowing());
    }

    @Test
    public void fullscreenButtonTogglesAndBackButtonEnds() {
        startScanScreen();
        BaseActivity activity = scan.get();
        activity.findViewById(R.id.scan_fullscreen).performClick();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.findViewById(R.id.scan_fullscreen).performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.findViewById(R.id.scan_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
