/*
 * Decodes Base64 text and writes the bytes to the given path, creating missing parent directories
 * first and replacing any existing file.
 */
package storage;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public final class FileCopier {
    public static void write(String base64Data, String path) throws Exception {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so no directory is created for it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
