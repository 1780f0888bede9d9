/*
 * Helpers that look up a file's MIME type from its extension and ask the media scanner to index a
 * saved file.
 */
package app.dialog;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    public static int mode;
    public static int constant;
    public static int version;

    public static String mimeType(File file) {
        String name = file.getName();
        // A name without a dot gives lastIndexOf -1, so the whole name becomes the extension;
        // "Photo.JPG" yields "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    public static void notifySaved(Activity activity, File file) {
        // Null MIME types let the scanner infer the type, and the null callback means no
        // completion notice.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
    }
}
