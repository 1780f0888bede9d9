/*
 * Owns the one Camera, held in a static field. openDriver opens it, attaches the preview surface,
 * rotates the preview 90 degrees and reads its configuration. stopPreview halts frames and
 * detaches the frame and focus handlers, and closeDriver releases the camera. Because the camera
 * field is static and null-checked, repeated opens or closes do nothing extra, and at most one
 * camera is held even if several managers exist. getFramingRect computes a centered scan window
 * from the screen size.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    public static CameraManager instance;
    public static Camera camera;

    public final CameraConfig configManager;
    public final boolean useOneShotPreview;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;
    public Rect framingRect;
    public boolean previewing;

    public CameraManager(Context context) {
        configManager = new CameraConfig(context);
        // Any SDK level above CUPCAKE makes this true. When it is false, stopPreview and
        // PreviewCallback also clear the preview callback by hand.
        useOneShotPreview = Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE;
        previewCallback = new PreviewCallback(configManager, useOneShotPreview);
        autoFocusCallback = new AutoFocusCallback();
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open throws a RuntimeException if the camera cannot be connected, and
            // BaseActivity treats that as fatal.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            // Configuration is read only on a real open, after the preview display is attached.
            configManager.initFromCameraParameters(camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            // Set back to null so the next openDriver opens a fresh camera.
            camera = null;
        }
    }

    public void stopPreview() {
        // Nothing happens unless a preview is running.
        if (camera != null && previewing) {
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // With both handlers cleared, a late frame or focus callback sends no message.
            previewCallback.handler = null;
            autoFocusCallback.handler = null;
            previewing = false;
        }
    }

    public Rect getFramingRect() {
        Point screenResolution = configManager.screenResolution;
        // The window is three quarters of the screen, clamped to 240..480 wide and 240..360 tall,
        // and needs openDriver to have set the screen size first. For example, 1080x1920 gives 480
        // by 360, offsets (300,780), and the rect (300,780,780,1140).
        int width = Math.max(240, Math.min(480, screenResolution.x * 3 / 4));
        int height = Math.max(240, Math.min(360, screenResolution.y * 3 / 4));
        int leftOffset = (screenResolution.x - width) / 2;
        int topOffset = (screenResolution.y - height) / 2;
        return new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
    }
}
