/*
 * Hands one preview frame at a time to whoever set handler. The frame bytes are sent as message
 * what, with the preview width and height as arg1 and arg2. handler is then cleared, so later
 * frames are dropped until it is set again. When useOneShotPreview is false, each frame also
 * unregisters the camera's preview callback.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

public final class PreviewCallback implements Camera.PreviewCallback {

    public final CameraConfig configManager;
    public final boolean useOneShotPreview;
    public Handler handler;
    public int what;

    public PreviewCallback(CameraConfig configManager, boolean useOneShotPreview) {
        this.configManager = configManager;
        this.useOneShotPreview = useOneShotPreview;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.cameraResolution;
        if (!useOneShotPreview) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
