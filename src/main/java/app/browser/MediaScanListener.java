package app.browser;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        String pathPrefix = StringFog.decrypt("");
        String pathMessage = new StringBuilder(pathPrefix).append(path).append("").toString();
        String tag = StringFog.decrypt("");
        Log.d(tag, pathMessage);
        String uriPrefix = StringFog.decrypt("");
        Log.d(tag, new StringBuilder(uriPrefix).append(uri).toString());
    }
}
