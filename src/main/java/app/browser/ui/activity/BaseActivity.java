/*
 * A barcode scanning screen that shows the camera preview on a SurfaceView and can also decode a
 * picked image. The camera opens only once the surface exists. surfaceCreated calls initCamera the
 * first time, and onResume calls it again if hasSurface is still set. initCamera creates a
 * CaptureHandler that drives decoding. onPause undoes this in a fixed order: stop the preview,
 * quit and join the decode thread, drop its pending results, then release the camera. A picked
 * image is decoded on a worker thread, and the outcome goes to a WebPageHandler as message 101
 * with the text, or 102 on failure.
 */
package app.browser.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import app.browser.R;
import app.camera.CameraManager;
import app.dialog2.ActivityHost;
import app.dialog2.AnalyticsEvent;
import app.dialog2.WebPageHandler;
import app.scan.CaptureHandler;
import app.share.ShareClickListener;

public class BaseActivity extends ActivityHost implements SurfaceHolder.Callback {

    public View previewView;
    public Handler handler;
    public boolean vibrateOnScan;
    public Dialog loadingDialog;
    public boolean fullscreen;
    public SurfaceHolder surfaceHolder;
    public boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
        // Each create replaces the shared CameraManager.instance, and every other method here
        // reaches the camera through that static.
        CameraManager.instance = new CameraManager(getApplication());
        previewView = findViewById(R.id.scan_viewfinder);
        surfaceHolder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
        // Registering this callback is what later triggers initCamera through surfaceCreated.
        surfaceHolder.addCallback(this);
        findViewById(R.id.scan_back).setOnClickListener(new ShareClickListener(this, 0));
        findViewById(R.id.scan_fullscreen).setOnClickListener(new ShareClickListener(this, 1));
        findViewById(R.id.scan_pick).setOnClickListener(new ShareClickListener(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the surface is not ready yet, so the camera waits for surfaceCreated. If
        // the surface survived the pause, the camera reopens here.
        if (hasSurface) {
            initCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            CaptureHandler captureHandler = (CaptureHandler) handler;
            // Stopping the preview first means no new frames reach the decoder while it shuts
            // down.
            CameraManager.instance.stopPreview();
            // Sends quit to the decode thread's own handler; join then waits for that thread to
            // end, so it cannot post anything after this point.
            Message.obtain(captureHandler.decodeThread.handler, R.id.quit).sendToTarget();
            try {
                captureHandler.decodeThread.join();
            } catch (InterruptedException e) {
                // ignore
            }
            // Discards results the decode thread posted before it quit, so a late success or
            // failure is not handled after the pause.
            captureHandler.removeMessages(R.id.decode_succeeded);
            captureHandler.removeMessages(R.id.decode_failed);
            // Cleared so the next initCamera builds a fresh CaptureHandler.
            handler = null;
        }
        // Released on every pause, even when no handler exists, so the camera is free for other
        // apps while this screen is hidden.
        CameraManager.instance.closeDriver();
    }

    public void initCamera() {
        // openDriver does nothing if the static camera is already open.
        try {
            CameraManager.instance.openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            // Any IOException or RuntimeException while opening, such as a camera already in use,
            // closes the screen.
            finish();
            return;
        }
        if (handler == null) {
            handler = new CaptureHandler(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so onResume waits for the next surfaceCreated instead of opening the camera on a
        // destroyed surface.
        hasSurface = false;
    }

    public void applyFullscreen() {
        // The mask limits the change to FLAG_FULLSCREEN. The flag is set when fullscreen is true
        // and cleared otherwise, and all other window flags are left alone.
        getWindow().setFlags(fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with an OK result and a URI is handled; a cancelled or empty pick is
        // ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            final WebPageHandler replyHandler = new WebPageHandler(this);
            loadingDialog = new ProgressDialog(this);
            loadingDialog.show();
            // Decoding a full-size image is slow, so it runs on a worker thread while the progress
            // dialog is showing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    decodeImage(uri, replyHandler);
                }
            }).start();
        }
    }

    public void decodeImage(Uri uri, Handler replyHandler) {
        String text = null;
        // try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image, which leaves text null.
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One ARGB int per pixel: for example, 1000x800 needs 800000 ints. getPixels fills
                // them row by row with a stride of width.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                // HybridBinarizer reduces the luminance to black and white, and MultiFormatReader
                // tries each format it supports. If no code is found it throws NotFoundException,
                // which is a ReaderException.
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            }
        } catch (IOException | ReaderException e) {
            // not decoded
        }
        // An unreadable stream, a non-image and an image with no code all end here as message 102.
        if (text == null) {
            replyHandler.sendEmptyMessage(102);
            return;
        }
        // On success an AnalyticsEvent with code 33221 carrying the text is posted on EventBus
        // before the text goes to the reply handler as message 101.
        AnalyticsEvent event = new AnalyticsEvent(33221);
        event.url = text;
        EventBus.getDefault().post(event);
        replyHandler.obtainMessage(101, text).sendToTarget();
    }
}
