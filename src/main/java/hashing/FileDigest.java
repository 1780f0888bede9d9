/*
 * Computes the MD5 of a file's contents as lowercase hex, reading in 8 KB chunks so the file is
 * never held whole in memory.
 */
package hashing;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class FileDigest {
    public final Activity activity;

    public FileDigest(Activity activity) {
        this.activity = activity;
    }

    public static String compute(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) {
            // b & 0xff maps the signed byte to 0..255, so -1 prints as ff; the 16 digest bytes
            // give a 32-character string.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
