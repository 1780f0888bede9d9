/*
 * Drives a barcode scan on the main thread by relaying camera preview frames to a DecodeThread and
 * reacting to its replies. state moves between 1 (decoding in progress) and 2 (stopped or
 * succeeded). startDecoding acts only in state 2: it switches to 1, points the camera's preview
 * callback at the decode thread's handler and requests autofocus with replies routed back here.
 * Each auto_focus reply asks for focus again while state is 1, and each decode_failed re-arms the
 * preview callback. Scanning thus loops until decode_succeeded sets state 2 and finishes the
 * activity.
 */
package app.scan;

import app.browser.R;
import app.camera.AutoFocusCallback;
import app.camera.CameraManager;
import app.camera.PreviewCallback;

import com.google.zxing.Result;

import app.viewfinder.ViewfinderResultPointCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.browser.StringDecoder;
import app.browser.AppConfig;
import app.browser.ui.activity.BaseActivity;
import app.dialog2.AnalyticsEvent;

public final class CaptureHandler extends Handler {

    public final BaseActivity activity;
    public int state; // 1=PREVIEW, 2=SUCCESS
    /**
     * Started in the constructor. Its handler field is only read after readyLatch is released.
     */
    public final DecodeThread decodeThread;

    // ---- Constructor ----
    public CaptureHandler(BaseActivity activity) {
        super();
        this.activity = activity;

        // The viewfinder callback is built on the activity's previewView, and DecodeThread places
        // it in the decode hints.
        decodeThread = new DecodeThread(activity, new ViewfinderResultPointCallback(activity.previewView));
        decodeThread.start();

        // Must be 2 before startDecoding, which only proceeds from that state and moves it to 1.
        state = 2; // SUCCESS

        CameraManager cameraManager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        // Preview starts only once, since previewing guards against a second startPreview. With no
        // camera, getClass() only throws a NullPointerException if CameraManager.instance is null.
        if (camera != null) {
            if (!cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
            }
        } else {
            cameraManager.getClass();
        }

        startDecoding();
        placeholder();
    }

    @Override
    public final void handleMessage(Message message) {
        int messageId = message.what;
        BaseActivity host = activity;

        switch (messageId) {
            case R.id.restart_preview:
                // Has effect only in state 2; while a scan is running in state 1, it is ignored.
                startDecoding();
                break;

            case R.id.launch_product_query: // open the scanned URL
                // obj must be the URL string. The intent is built from a decoded action and that
                // URI, with FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET added.
                String s2 = (String) message.obj;
                placeholder();
                String viewAction = StringDecoder.decode("");
                Uri uri = Uri.parse(s2);
                Intent intent = new Intent(viewAction, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                host.startActivity(intent);
                break;

            case R.id.decode_succeeded:
                // Set first, so auto_focus replies arriving later stop requesting focus.
                state = 2; // SUCCESS
                Bundle bundle = message.getData();
                if (bundle != null) {
                    placeholder();
                    Bitmap bitmap = (Bitmap) bundle.getParcelable(StringDecoder.decode(""));
                }

                Result result = (Result) message.obj;
                // Vibrates for 200 ms when the activity has vibrateOnScan set.
                if (host.vibrateOnScan) {
                    placeholder();
                    Vibrator vibrator = (Vibrator) host.getSystemService(StringDecoder.decode(""));
                    long l = 200L;
                    vibrator.vibrate(l);
                }

                String resultText = result.getText();
                // Empty text shows a toast. Otherwise the text is posted to the default EventBus
                // as the url of an AnalyticsEvent built with 33221. The activity finishes in both
                // cases.
                if (TextUtils.isEmpty(resultText)) {
                    placeholder();
                    idle();
                    Toast.makeText(host, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                } else {
                    boolean enabled = AppConfig.enabled;
                    AnalyticsEvent event = new AnalyticsEvent(33221);
                    event.url = resultText;
                    org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
                    bus.post(event);
                }
                host.finish();
                break;

            case R.id.decode_failed:
                // Back to the decoding state. Only the preview callback is re-armed here, because
                // focus keeps cycling through auto_focus.
                state = 1; // PREVIEW
                CameraManager cameraManager = CameraManager.instance;
                DecodeThread decodeThread1 = decodeThread;
                decodeThread1.getClass();
                try {
                    // Waits until DecodeThread has created its handler. The latch also makes that
                    // field write visible to this thread.
                    decodeThread1.readyLatch.await();
                } catch (InterruptedException e) {
                    // ignore
                }
                DecodeHandler decodeHandler = decodeThread1.handler;
                Camera camera2 = CameraManager.camera;
                if (camera2 != null) {
                    if (cameraManager.previewing) {
                        PreviewCallback previewCallback = cameraManager.previewCallback;
                        previewCallback.handler = decodeHandler;
                        previewCallback.what = R.id.decode;
                        // A one-shot callback delivers a single frame per arming, which
                        // decode_failed re-arms for the next frame. Otherwise every preview frame
                        // goes to the decoder.
                        if (cameraManager.useOneShotPreview) {
                            camera2.setOneShotPreviewCallback(previewCallback);
                        } else {
                            camera2.setPreviewCallback(previewCallback);
                        }
                    }
                } else {
                    cameraManager.getClass();
                }
                break;

            case R.id.auto_focus:
                // Focus is re-requested only while scanning, so the loop ends once state is 2.
                if (state == 1) { // PREVIEW
                    CameraManager cameraManager1 = CameraManager.instance;
                    Camera camera1 = CameraManager.camera;
                    if (camera1 != null) {
                        if (cameraManager1.previewing) {
                            AutoFocusCallback callback = cameraManager1.autoFocusCallback;
                            callback.handler = this;
                            callback.what = R.id.auto_focus;
                            camera1.autoFocus(callback);
                        }
                    } else {
                        cameraManager1.getClass();
                    }
                }
                break;

            case R.id.return_scan_result:
                // -1 is Activity.RESULT_OK, and obj must be the result Intent.
                host.setResult(-1, (Intent) message.obj);
                host.finish();
                break;
        }

        placeholder();
    }

    // ---- startDecoding ----
    public final void startDecoding() {
        // A call in state 1 does nothing, so repeated restart_preview messages do not arm
        // callbacks twice.
        if (state == 2) { // SUCCESS
            state = 1; // PREVIEW

            CameraManager cameraManager = CameraManager.instance;
            DecodeThread decodeThread1 = decodeThread;
            decodeThread1.getClass();
            try {
                decodeThread1.readyLatch.await();
            } catch (InterruptedException e) {
                // ignore
            }
            DecodeHandler decodeHandler = decodeThread1.handler;

            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    PreviewCallback previewCallback = cameraManager.previewCallback;
                    // Frames are sent to the decode thread's handler with what R.id.decode, which
                    // DecodeHandler handles.
                    previewCallback.handler = decodeHandler;
                    previewCallback.what = R.id.decode;
                    if (cameraManager.useOneShotPreview) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            } else {
                cameraManager.getClass();
            }

            // Request auto focus
            CameraManager cameraManager2 = CameraManager.instance;
            Camera camera2 = CameraManager.camera;
            if (camera2 != null) {
                if (cameraManager2.previewing) {
                    AutoFocusCallback callback = cameraManager2.autoFocusCallback;
                    // Focus results come back to this handler as auto_focus, which keeps the focus
                    // loop going.
                    callback.handler = this;
                    callback.what = R.id.auto_focus;
                    camera2.autoFocus(callback);
                }
            } else {
                cameraManager2.getClass();
            }

            View v = activity.previewView;
            v.getClass();
            v.invalidate();
        }

        placeholder();
    }

    // ---- Padding helpers ----
    public static String placeholder() {
        return "";
    }

    public static void idle() {
    }
}
