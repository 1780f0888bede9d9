/*
 * Runs on the DecodeThread's looper and turns one camera preview frame into a barcode result. A
 * decode message carries the frame bytes, with width in arg1 and height in arg2. The luma plane is
 * rotated a quarter turn, cropped to the framing rectangle mapped into camera coordinates,
 * binarized and passed to a MultiFormatReader set up with the thread's hints. The outcome goes to
 * the activity's handler as decode_succeeded, with the Result and a greyscale bitmap of the crop,
 * or as decode_failed. A quit message stops the looper and so ends the thread.
 */
package app.scan;

import app.browser.R;
import app.camera.CameraConfig;
import app.camera.CameraManager;
import app.camera.PlanarYUVSource;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Hashtable;

import app.browser.StringDecoder;
import app.browser.ui.activity.BaseActivity;

public final class DecodeHandler extends Handler {

    public final BaseActivity activity;
    /**
     * Reused for every frame, and reset after each attempt so state from one frame does not carry
     * into the next.
     */
    public final MultiFormatReader multiFormatReader = new MultiFormatReader();

    // ---- Constructor ----
    public DecodeHandler(BaseActivity activity, Hashtable hashtable) {
        super();
        // The hints fix the formats searched and the result point callback for every decode.
        multiFormatReader.setHints(hashtable);
        this.activity = activity;
        stub();
    }

    @Override
    public final void handleMessage(Message message) {
        int messageId = message.what;

        switch (messageId) {
            case R.id.decode:
                // data must hold at least width*height bytes, the luma plane that the rotation
                // loop reads.
                byte[] data = (byte[]) message.obj;
                int width = message.arg1;
                int height = message.arg2;

                MultiFormatReader multiFormatReader = this.multiFormatReader;
                System.currentTimeMillis();

                // Rotate the preview data by 90 degrees
                byte[] rotated = new byte[data.length];
                // Clockwise rotation: source pixel (x, y) of a width-wide frame goes to row x,
                // column height-1-y of a height-wide buffer. With width 4 and height 2, pixel
                // (0,0) lands at index 1 and (3,1) at index 6. Bytes past width*height keep their
                // zero value.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }

                CameraManager cameraManager = CameraManager.instance;
                Rect framingRect = cameraManager.framingRect;
                CameraConfig camManager = cameraManager.configManager;

                // The camera-space crop is computed once and stored in framingRect, so later
                // frames reuse it.
                if (framingRect == null) {
                    // getFramingRect()
                    Rect rect = cameraManager.getFramingRect();
                    Rect displayFrame = new Rect(rect);

                    final Point screenResolution = camManager.screenResolution;
                    final Point cameraResolution = camManager.cameraResolution;

                    // Screen coordinates scale into the rotated camera frame. Horizontal edges are
                    // multiplied by cameraResolution.y over screen x and vertical edges by
                    // cameraResolution.x over screen y, with integer division. With a 720x1280
                    // screen and a 1920x1080 camera, left 180 becomes 180*1080/720 = 270 and top
                    // 400 becomes 400*1920/1280 = 600.
                    int left = displayFrame.left;
                    int screenX = screenResolution.x;
                    int rotationY = cameraResolution.y;
                    int top = left * rotationY / screenX;
                    displayFrame.left = top;

                    int right = displayFrame.right;
                    int screenX2 = screenResolution.x;
                    int rotationY2 = cameraResolution.y;
                    int result = right * rotationY2 / screenX2;
                    displayFrame.right = result;

                    int top2 = displayFrame.top;
                    int screenY = screenResolution.y;
                    int rotationX = cameraResolution.x;
                    int top3 = top2 * rotationX / screenY;
                    displayFrame.top = top3;

                    int bottom = displayFrame.bottom;
                    int screenY2 = screenResolution.y;
                    int rotationX2 = cameraResolution.x;
                    int bottom2 = bottom * rotationX2 / screenY2;
                    displayFrame.bottom = bottom2;

                    cameraManager.framingRect = displayFrame;
                }

                Rect cropRect = cameraManager.framingRect;
                int previewFormat = camManager.previewFormat;
                String previewFormatString = camManager.previewFormatString;

                PlanarYUVSource source;

                // Formats 16 and 17 are used as they are. Any other format is accepted only if
                // previewFormatString equals a decoded name; otherwise an IllegalArgumentException
                // reports the number and the string joined by a slash.
                if (previewFormat == 16 || previewFormat == 17) {
                    // Source over the rotated data, cropped to the framing rect
                    int left1 = cropRect.left;
                    int left2 = cropRect.top;
                    int width2 = cropRect.width();
                    int height2 = cropRect.height();
                    // height and width are passed in that order because the rotated buffer is
                    // height pixels wide.
                    source = new PlanarYUVSource(rotated, height, width, left1, left2, width2, height2);
                } else {
                    stub();
                    noop();
                    String encodingName = StringDecoder.decode("");
                    if (!encodingName.equals(previewFormatString)) {
                        stub();
                        noop();
                        String prefixName = StringDecoder.decode("");
                        StringBuilder builder = new StringBuilder(prefixName);
                        builder.append(previewFormat).append('/').append(previewFormatString);
                        String msg = builder.toString();
                        throw new IllegalArgumentException(msg);
                    }
                    int left = cropRect.left;
                    int top = cropRect.top;
                    int width3 = cropRect.width();
                    int height3 = cropRect.height();
                    // Same crop and dimensions as the branch above.
                    source = new PlanarYUVSource(rotated, height, width, left, top, width3, height3);
                }

                HybridBinarizer binarizer = new HybridBinarizer(source);
                BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);

                Result decodeResult = null;
                try {
                    MultiFormatReader reader = multiFormatReader;
                    // A ReaderException means no code was found in this frame, so decodeResult
                    // stays null and a failure is reported.
                    decodeResult = reader.decodeWithState(binaryBitmap);
                } catch (ReaderException re) {
                    // Continue
                } finally {
                    multiFormatReader.reset();
                }

                BaseActivity host = activity;
                if (decodeResult != null) {
                    // The Result travels in obj, and the bitmap goes in the data bundle.
                    Message resultMessage = Message.obtain(host.handler, R.id.decode_succeeded, decodeResult);
                    Bundle bundle = new Bundle();

                    // Render the cropped area as an opaque greyscale bitmap
                    int thisWidth = source.width;
                    int height4 = source.height;
                    int[] pixels = new int[thisWidth * height4];
                    // Starts at the crop's top-left byte and advances by stride per row, so only
                    // the cropped area is copied.
                    int rowStride = source.top * source.stride + source.left;
                    for (int i = 0; i < height4; i++) {
                        for (int j = 0; j < thisWidth; j++) {
                            int gray = source.data[j + rowStride] & 255;
                            // gray * 65793 copies the byte into red, green and blue, and OR with
                            // -16777216 sets alpha to 255. For example, gray 128 gives 0xFF808080.
                            pixels[j + (i * thisWidth)] = gray * 65793 | -16777216;
                        }
                        rowStride += source.stride;
                    }

                    Bitmap bitmap = Bitmap.createBitmap(thisWidth, height4, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, thisWidth, 0, 0, thisWidth, height4);

                    stub();

                    bundle.putParcelable(StringDecoder.decode(""), bitmap);
                    resultMessage.setData(bundle);
                    resultMessage.sendToTarget();
                } else {
                    // On failure, CaptureHandler re-arms the preview callback for another frame.
                    Message failedMessage = Message.obtain(host.handler, R.id.decode_failed);
                    failedMessage.sendToTarget();
                }
                break;

            case R.id.quit:
                // Handled on the decode thread, so myLooper is that thread's looper, and quitting
                // it lets run() return.
                Looper currentLooper = Looper.myLooper();
                currentLooper.quit();
                break;
        }

        stub();
    }

    // ---- Padding helpers ----
    public static String stub() {
        return "";
    }

    public static void noop() {
    }
}
