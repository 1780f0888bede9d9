/*
 * Presents a rectangle of a camera frame to ZXing as luminance, without converting it, by reading
 * the first plane of a planar YUV frame, where each byte is one pixel's brightness. Rows are
 * addressed using the full frame width as the stride, so row y of the crop starts at byte
 * (y+top)*stride+left.
 */
package app.camera;

import com.google.zxing.LuminanceSource;

public final class PlanarYUVSource extends LuminanceSource {

    public final byte[] data;
    public final int stride;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    /**
     * The crop must fit inside the frame: left+width must not exceed dataWidth and top+height must
     * not exceed dataHeight, or the copies throw.
     */
    public PlanarYUVSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.data = data;
        this.stride = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // The caller's buffer is reused when it is large enough; otherwise a new one is allocated.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // For example, with stride 640, left 80 and top 60, row 0 starts at 60*640+80=38480.
        System.arraycopy(data, (y + top) * stride + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = new byte[width * height];
        // The source offset advances by the full stride each row, while the output packs rows
        // tightly at width.
        int offset = top * stride + left;
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, offset, matrix, y * width, width);
            offset += stride;
        }
        return matrix;
    }
}
