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
                if (activity.checkStoragePermission()) {
                    String url = (String) this.data;
                    String str = StringDecoder.decode("");
                    boolean needsFallback;
                    // Shorten the URL to a display name for the confirmation dialog
                    try {
                        if (UrlLookup.cache == null || !UrlLookup.cache.containsKey(url)) {
                            String result = url.substring(url.lastIndexOf(""));
                            byte[] bytesOfMessage = url.getBytes();
                            char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                            String md5hash = null;
                            try {
                                MessageDigest md = MessageDigest.getInstance("");
                                md.update(bytesOfMessage);
                                byte[] mDigest = md.digest();
                                int len = mDigest.length;
                                char[] resultDigest = new char[(len * 2)];
                                int j = 0;
                                for (int i = 0; i < len; i++) {
                                    int i2 = j + 1;
                                    resultDigest[j] = hexChars[(mDigest[i] >>> 4) & 15];
                                    j = i2 + 1;
                                    resultDigest[i2] = hexChars[mDigest[i] & 15];
                                }
                                md5hash = new String(resultDigest);
                            } catch (Exception e) {
                            }
                            boolean needsFallback2 = url.toLowerCase().contains(str);
                            if (needsFallback2) {
                                String l2 = url.toLowerCase();
                                result = (l2.substring(0, l2.indexOf(str)) + str).substring(url.lastIndexOf(""));
                                if (result.contains("") || result.contains("")) {
                                    result = md5hash + str;
                                }
                                needsFallback = true;
                            } else {
                                needsFallback = false;
                            }
                            if (!needsFallback) {
                                int i = 0;
                                while (i < 5) {
                                    String l2 = url.toLowerCase();
                                    if (l2.contains(UrlLookup.shortKeys[i])) {
                                        result = (l2.substring(0, l2.indexOf(UrlLookup.shortKeys[i])) + UrlLookup.shortKeys[i]).substring(url.lastIndexOf(""));
                                        if (result.contains("") || result.contains("")) {
                                            result = md5hash + UrlLookup.shortKeys[i];
                                        }
                                        needsFallback = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            if (!needsFallback) {
                                int i = 0;
                                while (i < 18) {
                                    String l2 = url.toLowerCase();
                                    if (l2.contains(UrlLookup.longKeys[i])) {
                                        result = (l2.substring(0, l2.indexOf(UrlLookup.longKeys[i])) + UrlLookup.longKeys[i]).substring(url.lastIndexOf(""));
                                        if (result.contains("") || result.contains("")) {
                                            result = md5hash + UrlLookup.longKeys[i];
                                        }
                                        needsFallback = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            if (result.length() > 30) {
                                result = result.substring(result.length() - 30);
                            }
                            result = result.replace("", "");
                            url = result;
                        } else {
                            url = (String) UrlLookup.cache.get(url);
                        }
                    } catch (Exception e2) {
                    }
                    if (url.length() > 40) {
                        url = "" + url.substring(url.length() - 40);
                    }
                    Activity activity2 = (Activity) this.source;
                    ConfirmDialog dialog = new ConfirmDialog(activity2, R.style.ConfirmDialogTheme);
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.messageHtml = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    try {
                        dialog.ownerActivity = activity2;
                        activity2.getResources();
                        Window win = dialog.getWindow();
                        int width = activity2.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        dialog.width = width;
                        dialog.height = -2;
                        WindowManager.LayoutParams wl = win.getAttributes();
                        wl.width = width;
                        wl.height = -2;
                        win.setAttributes(wl);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e3) {
                        ConfirmDialog.showAlert(activity2, e3.getLocalizedMessage());
                    }
                    dialog.title = activity.getString(R.string.download_confirm_title);
                    dialog.setCancelable(false);
                    dialog.messageHtml = String.format(activity2.getString(R.string.download_confirm_message), new Object[]{url});
                    dialog.positiveText = activity2.getString(R.string.ok);
                    dialog.positiveListener = new DialogClickListener(4, this);
                    dialog.negativeText = activity2.getString(R.string.cancel);
                    dialog.negativeListener = new DismissClickListener(8);
                    dialog.show();
                }
                return;
            }
            default: {
                Object obj = null;
                try {
                    obj = ((Task) this.source).call();
                } catch (Exception e) {
                }
                ((Handler) this.target).post(new DelayedCallback((ResultCallback) this.data, obj, 13, false));
                return;
            }
        }
    }
}
