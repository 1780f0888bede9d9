/*
 * Logs the path and the content URI reported when a media scan finishes, as two debug lines under
 * one tag.
 */
package app.browser;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        String pathPrefix = StringDecoder.decode("");
        String pathMessage = new StringBuilder(pathPrefix).append(path).append("").toString();
        String tag = StringDecoder.decode("");
        Log.d(tag, pathMessage);
        String uriPrefix = StringDecoder.decode("");
        // The scanner reports a null uri when a scan fails, and StringBuilder then appends the
        // text null.
        Log.d(tag, new StringBuilder(uriPrefix).append(uri).toString());
    }
}
