/*
 * Saves a resource to local storage as a Runnable that JsBridge.down posts to the UI thread. It
 * asks for storage permission when needed and builds a file name when none is given. It keeps the
 * written path inside the download folder, writes the data with FileCopier and, for one file
 * suffix, renames the file after its FileDigest. Both branches of the mode switch run the same
 * steps, and each outcome that stops or finishes a save is reported with a toast.
 */
package app.web;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.browser.R;
import app.browser.BrowserActivity3;
import app.browser.StringDecoder;
import app.dialog.FileUtils;
import app.dialog2.AppUtils;

import hashing.FileDigest;

import storage.FileCopier;

public final class DownloadTask2 implements Runnable {

    /**
     * Chooses the switch branch in run; JsBridge passes 0, and any other value takes the default
     * branch, which does the same work.
     */
    public final int mode;
    public final Activity activity;
    /**
     * May be empty, in which case run builds a name from the URL's MIME type.
     */
    public final String fileName;
    /**
     * Its leading part is read as the MIME type when no name is given; the part kept after
     * trimming is what FileCopier.write receives.
     */
    public final String url;

    public DownloadTask2(final Activity activity, final String fileName, final String url, final int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        if (true) {
            emptyString();
        }
    }

    public static void doNothing() {
    }

    public static String emptyString() {
        return "" + "";
    }

    /**
     * Finds the folder that prefix points into by appending "_" and taking the parent, so "/d/"
     * and "/d/pre" both give "/d". It then requires the canonical form of path, with ".." and
     * links resolved, to start with that folder plus a separator. For example, prefix "/d/" with
     * path "/d/../x" resolves to "/x" and fails.
     */
    private static boolean isInsideFolder(final String prefix, final String path) throws IOException {
        // getCanonicalPath can throw IOException; run's catch turns that into a toast.
        String basePath = new File(prefix + "_").getAbsoluteFile().getParentFile().getCanonicalPath();
        // The trailing separator stops a sibling such as "/d2/x" from matching folder "/d".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    @Override
    public final void run() {
        if (true) {
            final String emptyString = emptyString();
        }
        if (true) {
            doNothing();
        }
        final String filePathPrefix = StringDecoder.decode("");
        if (true) {
            final String emptyString2 = emptyString();
        }
        final String directoryPath = StringDecoder.decode("");
        if (true) {
            final String emptyString3 = emptyString();
        }
        final String outOfMemoryMessage = StringDecoder.decode("");
        if (true) {
            final String emptyString4 = emptyString();
        }
        final String fileNamePrefix = StringDecoder.decode("");
        if (true) {
            final String emptyString5 = emptyString();
        }
        final String randomChars = StringDecoder.decode("");
        if (true) {
            final String emptyString6 = emptyString();
        }
        if (true) {
            doNothing();
        }
        if (true) {
            final String emptyString7 = emptyString();
        }
        if (true) {
            doNothing();
        }
        String url = this.url;
        if (true) {
            emptyString();
        }
        if (true) {
            emptyString();
        }
        final String invalidNameMessage = StringDecoder.decode("");
        String fileName = this.fileName;
        if (true) {
            emptyString();
        }
        if (true) {
            doNothing();
        }
        final String requestedPermission = StringDecoder.decode("");
        final Activity activity = this.activity;
        if (true) {
            final String emptyString9 = emptyString();
        }
        if (true) {
            doNothing();
        }
        final String checkedPermission = StringDecoder.decode("");
        if (true) {
            final String emptyString10 = emptyString();
        }
        if (true) {
            emptyString();
        }
        if (true) {
            doNothing();
        }
        final String renameSuffix = StringDecoder.decode("");
        // Both cases run identical steps, so any change must be made in both branches to keep them
        // alike.
        switch (this.mode) {
            case 0: {
                // break save skips the rest of the save after a toast and falls through to the
                // return.
                save: {
                    try {
                        // Above API 21 a missing permission is requested, but the request is
                        // asynchronous, so this run carries on to checkStoragePermission at once.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && activity.checkSelfPermission(checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{requestedPermission, checkedPermission}, 1);
                        }
                        final BrowserActivity3 browserActivity3 = (BrowserActivity3) activity;
                        // When this returns false, nothing is saved and no toast appears.
                        if (browserActivity3.checkStoragePermission()) {
                            if (fileName.equals("")) {
                                // No name given: build one from the MIME type's extension and random characters.
                                final String mimeType = url.substring(0, url.indexOf("")).substring(url.indexOf("") + 1);
                                // getExtensionFromMimeType returns null for an unknown type; the
                                // name then cannot be built, and a toast ends the save.
                                final String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extensionFromMimeType == null) {
                                    AppUtils.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                final StringBuilder builder = new StringBuilder();
                                final Random random = new Random();
                                final StringBuilder randomPart = new StringBuilder(4);
                                // Four characters are drawn with nextInt(36), so randomChars needs
                                // at least 36 characters or charAt throws into the catch below;
                                // indexes 3, 17, 0 and 35 would pick those four positions.
                                for (int i = 0; i < 4; i++) {
                                    randomPart.append(randomChars.charAt(random.nextInt(36)));
                                }
                                // The generated name is fileNamePrefix, then the four random
                                // characters, then the extension.
                                fileName = builder.append(new StringBuilder(fileNamePrefix).append(randomPart).toString())
                                        .append("").append(extensionFromMimeType).toString();
                            }
                            if (!fileName.contains("")) {
                                AppUtils.showToast(activity, invalidNameMessage);
                            }
                            else {
                                if (url.contains("")) {
                                    // An OutOfMemoryError from copying a very large URL string is
                                    // caught here, because the outer catch takes only Exception
                                    // and an Error would pass it.
                                    try {
                                        url = url.substring(url.indexOf("") + 1);
                                    }
                                    catch (OutOfMemoryError outOfMemoryError) {
                                        AppUtils.showToast(activity, outOfMemoryMessage);
                                        break save;
                                    }
                                }
                                final File file = new File(directoryPath);
                                // Creates the folder and any missing parents before the first
                                // write into it.
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String path = filePathPrefix + fileName;
                                // The check runs after the name is final, so given and generated
                                // names are both checked; a name like "../x" that resolves outside
                                // the folder is refused with a toast.
                                if (!isInsideFolder(filePathPrefix, path)) {
                                    AppUtils.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                FileCopier.write(url, path);
                                // After the write, a file ending in renameSuffix is renamed so
                                // that the suffix is replaced by the digest of its written
                                // contents. String.replace changes every occurrence, not only the
                                // last one. path is updated so the toast and notifySaved see the
                                // new name.
                                if (path.endsWith(renameSuffix)) {
                                    new FileDigest(activity);
                                    final String renamed = path.replace(renameSuffix, "" + FileDigest.compute(new File(path)));
                                    new File(path).renameTo(new File(renamed));
                                    path = renamed;
                                }
                                // download_saved is a format string that receives the final path.
                                AppUtils.showToast(activity, String.format(activity.getString(R.string.download_saved), path));
                                FileUtils.notifySaved(activity, new File(path));
                            }
                        }
                    }
                    catch (Exception ex) {
                        if (true) {
                            final String emptyString27 = emptyString();
                        }
                        if (true) {
                            doNothing();
                        }
                        // Any exception from the permission calls, the cast, substring, the path
                        // check or the write ends here with one generic toast.
                        AppUtils.showToast(activity, StringDecoder.decode(""));
                    }
                }
                if (true) {
                    emptyString();
                }
                return;
            }
            default: {
                // Same steps as case 0, kept as a separate copy.
                save: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && activity.checkSelfPermission(checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{requestedPermission, checkedPermission}, 1);
                        }
                        final BrowserActivity3 browserActivity3 = (BrowserActivity3) activity;
                        if (browserActivity3.checkStoragePermission()) {
                            if (fileName.equals("")) {
                                // No name given: build one from the MIME type's extension and random characters.
                                final String mimeType = url.substring(0, url.indexOf("")).substring(url.indexOf("") + 1);
                                final String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extensionFromMimeType == null) {
                                    AppUtils.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                final StringBuilder builder = new StringBuilder();
                                final Random random = new Random();
                                final StringBuilder randomPart = new StringBuilder(4);
                                for (int i = 0; i < 4; i++) {
                                    randomPart.append(randomChars.charAt(random.nextInt(36)));
                                }
                                fileName = builder.append(new StringBuilder(fileNamePrefix).append(randomPart).toString())
                                        .append("").append(extensionFromMimeType).toString();
                            }
                            if (!fileName.contains("")) {
                                AppUtils.showToast(activity, invalidNameMessage);
                            }
                            else {
                                if (url.contains("")) {
                                    try {
                                        url = url.substring(url.indexOf("") + 1);
                                    }
                                    catch (OutOfMemoryError outOfMemoryError) {
                                        AppUtils.showToast(activity, outOfMemoryMessage);
                                        break save;
                                    }
                                }
                                final File file = new File(directoryPath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String path = filePathPrefix + fileName;
                                if (!isInsideFolder(filePathPrefix, path)) {
                                    AppUtils.showToast(activity, invalidNameMessage);
                                    break save;
                                }
                                FileCopier.write(url, path);
                                if (path.endsWith(renameSuffix)) {
                                    new FileDigest(activity);
                                    final String renamed = path.replace(renameSuffix, "" + FileDigest.compute(new File(path)));
                                    new File(path).renameTo(new File(renamed));
                                    path = renamed;
                                }
                                AppUtils.showToast(activity, String.format(activity.getString(R.string.download_saved), path));
                                FileUtils.notifySaved(activity, new File(path));
                            }
                        }
                    }
                    catch (Exception ex2) {
                        if (true) {
                            final String emptyString48 = emptyString();
                        }
                        AppUtils.showToast(activity, StringDecoder.decode(""));
                    }
                }
                if (true) {
                    emptyString();
                }
                return;
            }
        }
    }
}
