/*
 * Runs one action on an image URL, chosen by which: 0 saves the image under the public Pictures
 * directory, 1 copies the URL to the clipboard, and any other value opens it with an ACTION_VIEW
 * intent. run is the entry point. It reposts itself to the main thread for every action except 0,
 * so the save path runs on whatever thread called run. That path calls save to get the bytes and
 * write the file. Any exception inside run, including one thrown by save, becomes an ErrorToast
 * posted to the UI thread.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.browser.R;
import app.dialog.ErrorToast;
import app.dialog.FileUtils;

public final class ImageSaveTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final int which;
    public final int mode;

    public ImageSaveTask(String url, Activity activity, int which, int mode) {
        this.url = url;
        this.activity = activity;
        this.which = which;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // On the main thread this check falls through, so the second pass after the repost does
        // the work instead of reposting again.
        if (which != 0 && Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
            return;
        }
        try {
            switch (which) {
                case 0: {
                    File file = save();
                    FileUtils.notifySaved(activity, file);
                    // The toast is posted with runOnUiThread because this branch may still be on a
                    // worker thread.
                    activity.runOnUiThread(new ErrorToast(activity,
                            String.format(activity.getString(R.string.download_saved), file.getAbsolutePath()), 1));
                    return;
                }
                case 1: {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                    return;
                }
                default:
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            activity.runOnUiThread(new ErrorToast(activity, e.toString(), 0));
        }
    }

    /**
     * Returns the written file. A data URL such as data:image/png;base64,AAAA gives the MIME type
     * image/png and the Base64 payload after the first comma. Its name is the current millisecond
     * count plus the mapped extension. Any other URL is fetched with HttpURLConnection and named
     * by URLUtil.guessFileName from the URL and the response Content-Type.
     */
    public final File save() throws Exception {
        byte[] bytes;
        String mimeType;
        String name;
        if (url.startsWith("data:")) {
            int comma = url.indexOf(',');
            // substring(5, ...) skips the five characters of data:, and split keeps what comes
            // before the first semicolon. With no comma, indexOf gives -1, substring throws, and
            // run reports it as a toast.
            mimeType = url.substring(5, comma).split(";")[0];
            bytes = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            // With no known extension, the name is just the millisecond count.
            name = System.currentTimeMillis() + (extension != null ? "." + extension : "");
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                mimeType = connection.getContentType();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } finally {
                connection.disconnect();
            }
            name = URLUtil.guessFileName(url, null, mimeType);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A file with the same name is overwritten; a directory that still does not exist makes
        // the FileOutputStream constructor throw.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
