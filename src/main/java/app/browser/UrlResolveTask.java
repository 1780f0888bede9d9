/*
 * A Runnable with two jobs, chosen by constructor. The three-argument form (mode 0) checks storage
 * permission, turns a download URL into a short display name and shows a ConfirmDialog asking for
 * confirmation; its OK button runs DialogClickListener code 4 with this task. The no-argument form
 * (mode 1) calls the Task in source and posts the result, or null on failure, to the Handler in
 * target inside a DelayedCallback for the ResultCallback in data. Those three fields must be
 * assigned before run.
 */
package app.browser;

import android.app.Activity;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;

import app.concurrent.ResultCallback;
import app.concurrent.Task;
import app.dialog2.UrlLookup;
import app.task.DelayedCallback;
import app.web.DismissClickListener;

public final class UrlResolveTask implements Runnable {
    /**
     * Untyped slots whose meaning depends on mode: activity, dialog owner and URL in mode 0;
     * Handler, Task and ResultCallback in mode 1.
     */
    public Object target;
    public Object source;
    public Object data;
    public final int mode;

    public UrlResolveTask(BrowserActivity3 activity, Activity dialogOwner, String imageUrl) {
        mode = 0;
        this.target = activity;
        this.source = dialogOwner;
        this.data = imageUrl;
    }

    public UrlResolveTask() {
        mode = 1;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                BrowserActivity3 activity = (BrowserActivity3) this.target;
                // Without storage permission nothing is shown and the task ends.
                if (activity.checkStoragePermission()) {
                    String url = (String) this.data;
                    String primaryKey = StringDecoder.decode("");
                    boolean matched;
                    // Shorten the URL to a display name for the confirmation dialog
                    try {
                        // A name already held in UrlLookup.cache is reused; otherwise one is
                        // derived from the URL below.
                        if (UrlLookup.cache == null || !UrlLookup.cache.containsKey(url)) {
                            String result = url.substring(url.lastIndexOf(""));
                            byte[] bytesOfMessage = url.getBytes();
                            // Lowercase hex digits for rendering the digest; each byte yields two
                            // characters, high nibble first.
                            char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                            // Stays null if the digest algorithm is unavailable, and a fallback
                            // name built from it then begins with the text null.
                            String md5hash = null;
                            try {
                                MessageDigest md = MessageDigest.getInstance("");
                                md.update(bytesOfMessage);
                                byte[] digest = md.digest();
                                int len = digest.length;
                                char[] hex = new char[(len * 2)];
                                int pos = 0;
                                for (int i = 0; i < len; i++) {
                                    int next = pos + 1;
                                    // For a byte 0xA7 (-89), >>> 4 on the sign-extended int and &
                                    // 15 give 10 ('a'), and & 15 alone gives 7, so the pair is
                                    // "a7".
                                    hex[pos] = hexChars[(digest[i] >>> 4) & 15];
                                    pos = next + 1;
                                    hex[next] = hexChars[digest[i] & 15];
                                }
                                md5hash = new String(hex);
                            } catch (Exception e) {
                            }
                            // The primary key is tried first, then the 5 short keys, then the 18
                            // long keys; the first key found in the lowercased URL wins and sets
                            // matched.
                            boolean hasPrimaryKey = url.toLowerCase().contains(primaryKey);
                            if (hasPrimaryKey) {
                                String lowerUrl = url.toLowerCase();
                                // Cuts the lowercased URL just after the key's first occurrence,
                                // then keeps the part from the index that lastIndexOf gives on the
                                // original URL.
                                result = (lowerUrl.substring(0, lowerUrl.indexOf(primaryKey)) + primaryKey).substring(url.lastIndexOf(""));
                                // If that piece contains either marker text, the hex digest
                                // followed by the key is used instead.
                                if (result.contains("") || result.contains("")) {
                                    result = md5hash + primaryKey;
                                }
                                matched = true;
                            } else {
                                matched = false;
                            }
                            if (!matched) {
                                int i = 0;
                                while (i < 5) {
                                    String lowerUrl = url.toLowerCase();
                                    if (lowerUrl.contains(UrlLookup.shortKeys[i])) {
                                        result = (lowerUrl.substring(0, lowerUrl.indexOf(UrlLookup.shortKeys[i])) + UrlLookup.shortKeys[i]).substring(url.lastIndexOf(""));
                                        if (result.contains("") || result.contains("")) {
                                            result = md5hash + UrlLookup.shortKeys[i];
                                        }
                                        matched = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            if (!matched) {
                                int i = 0;
                                while (i < 18) {
                                    String lowerUrl = url.toLowerCase();
                                    if (lowerUrl.contains(UrlLookup.longKeys[i])) {
                                        result = (lowerUrl.substring(0, lowerUrl.indexOf(UrlLookup.longKeys[i])) + UrlLookup.longKeys[i]).substring(url.lastIndexOf(""));
                                        if (result.contains("") || result.contains("")) {
                                            result = md5hash + UrlLookup.longKeys[i];
                                        }
                                        matched = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            // Keeps only the last 30 characters; for example, a 45-character name
                            // drops its first 15.
                            if (result.length() > 30) {
                                result = result.substring(result.length() - 30);
                            }
                            result = result.replace("", "");
                            url = result;
                        } else {
                            // On a cache hit, the stored name replaces the URL.
                            url = UrlLookup.cache.get(url);
                        }
                    } catch (Exception e2) {
                    }
                    // Any exception above leaves url as the raw URL. A name over 40 characters
                    // keeps its last 40 behind a prefix; for example, 55 characters lose their
                    // first 15.
                    if (url.length() > 40) {
                        url = "" + url.substring(url.length() - 40);
                    }
                    Activity dialogOwner = (Activity) this.source;
                    // The two-argument constructor sets nothing, so these lines repeat the
                    // activity constructor's setup here, except that the dialog starts out
                    // cancelable.
                    ConfirmDialog dialog = new ConfirmDialog(dialogOwner, R.style.ConfirmDialogTheme);
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.messageHtml = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    try {
                        dialog.ownerActivity = dialogOwner;
                        dialogOwner.getResources();
                        Window win = dialog.getWindow();
                        int width = dialogOwner.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        dialog.width = width;
                        dialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams wl = win.getAttributes();
                        wl.width = width;
                        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        win.setAttributes(wl);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e3) {
                        ConfirmDialog.showAlert(dialogOwner, e3.getLocalizedMessage());
                    }
                    dialog.title = activity.getString(R.string.download_confirm_title);
                    // Overrides the setCancelable(true) above, so back presses no longer cancel
                    // the dialog.
                    dialog.setCancelable(false);
                    // The shortened name fills the message's format placeholder, and onCreate
                    // renders the result as HTML.
                    dialog.messageHtml = String.format(dialogOwner.getString(R.string.download_confirm_message), new Object[]{url});
                    dialog.positiveText = dialogOwner.getString(R.string.ok);
                    // The OK listener gets this task, whose data field still holds the original
                    // URL rather than the shortened name; Cancel uses DismissClickListener code 8.
                    dialog.positiveListener = new DialogClickListener(4, this);
                    dialog.negativeText = dialogOwner.getString(R.string.cancel);
                    dialog.negativeListener = new DismissClickListener(8);
                    dialog.show();
                }
                return;
            }
            default: {
                Object result = null;
                try {
                    // A failing call is swallowed and leaves result null, and that null is still
                    // posted, so the callback runs even when the task fails.
                    result = ((Task) this.source).call();
                } catch (Exception e) {
                }
                ((Handler) this.target).post(new DelayedCallback((ResultCallback) this.data, result, 13, false));
                return;
            }
        }
    }
}
