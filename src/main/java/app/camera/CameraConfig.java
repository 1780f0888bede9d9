/*
 * Records, once the camera is open, the display size in pixels and the camera's current preview
 * size and format, which other camera code reads from the public fields. initFromCameraParameters
 * must run first; until then the fields are null or zero. The format is kept both as its numeric
 * value and as the raw preview-format parameter, which Parameters.get returns as null when the
 * driver does not set it.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

public final class CameraConfig {

    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfig(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Size size = parameters.getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
    }
}
