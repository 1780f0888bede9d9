/*
 * Long-press handler for the holder's web view that offers an image menu. It returns false,
 * leaving the press unconsumed, when storage permission is missing or the hit is not an image. It
 * consumes the press without a menu when the context-menu setting is off. Otherwise it requests
 * permissions and shows a four-row single-choice dialog whose clicks go to
 * TencentMenuClickListener.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.R;
import app.browser.BrowserActivity3;
import app.browser.webview.X5WebViewHolder;
import app.settings.AppSettings;

public final class TencentLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    /**
     * Supplies the hit-test result for the point just pressed.
     */
    public final X5WebViewHolder hitTestHost;

    public TencentLongClickListener(Activity activity, X5WebViewHolder webViewHolder) {
        this.activity = activity;
        this.hitTestHost = webViewHolder;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noop() {}

    @Override
    public final boolean onLongClick(View view) {
        Activity activity = this.activity;

        BrowserActivity3 browserActivity = (BrowserActivity3) activity;
        boolean has = browserActivity.checkStoragePermission();
        if (!has) {
            return false;
        }

        X5WebViewHolder holder = this.hitTestHost;

        // Only image hits (types 5 and 8) open the menu
        WebView.HitTestResult hitTestResult = holder.getHitTestResult();
        int type = hitTestResult.getType();
        if (type != 5 && type != 8) {
            return false;
        }

        // Returning true here still consumes the press, so no other long-press handling runs.
        if (!AppSettings.contextMenuEnabled) {
            return true;
        }

        AppUtils.requestPermissions(activity);

        String[] entry = new String[4];
        entry[0] = activity.getString(R.string.image_menu_item_0);
        entry[1] = activity.getString(R.string.image_menu_item_1);
        entry[2] = activity.getString(R.string.image_menu_item_2);
        entry[3] = activity.getString(R.string.cancel);

        // The listener gets this instance and the hit result, so a chosen row can act on the
        // pressed image.
        DialogInterface.OnClickListener listener = new TencentMenuClickListener(this, hitTestResult);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.setSingleChoiceItems(entry, 0, listener).create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.image_menu_title));
        dialog.show();
        return true;
    }
}
