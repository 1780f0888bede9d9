/*
 * Groups the ZXing formats a decoder can be asked for: eleven one-dimensional product and
 * industrial codes, QR alone, and Data Matrix alone, which callers can combine as needed. EnumSet
 * makes membership tests cheap.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public final class BarcodeFormats {

    public static final Set<BarcodeFormat> primaryFormats = EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    public static final Set<BarcodeFormat> secondaryFormats = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Set<BarcodeFormat> tertiaryFormats = EnumSet.of(BarcodeFormat.DATA_MATRIX);
}
