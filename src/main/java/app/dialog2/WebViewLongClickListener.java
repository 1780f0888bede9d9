/*
 * Long-press handler for a BrowserWebView that offers an image menu. It leaves the press
 * unconsumed when storage permission is missing or the hit is not an image. It consumes it
 * silently when the context-menu setting is off. Otherwise it requests permissions and shows a
 * four-row single-choice dialog whose clicks go to DialogClickListener code 3 with the hit result.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import app.browser.R;
import app.browser.webview.BrowserWebView;
import app.browser.BrowserActivity3;
import app.web.DialogClickListener;
import app.settings.AppSettings;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final BrowserWebView webView;

    public WebViewLongClickListener(Activity activity, BrowserWebView webView) {
        this.activity = activity;
        this.webView = webView;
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

        // Only image hits (types 5 and 8) open the menu
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        int type = hitTestResult.getType();
        // In android.webkit.WebView.HitTestResult, 5 is IMAGE_TYPE and 8 is SRC_IMAGE_ANCHOR_TYPE,
        // a linked image.
        if (type != 5 && type != 8) {
            return false;
        }

        // Returning true still consumes the press even though no menu appears.
        if (!AppSettings.contextMenuEnabled) {
            return true;
        }

        AppUtils.requestPermissions(activity);

        // Row 0 is checked initially; row 3 is the cancel entry.
        String[] entry = {
                activity.getString(R.string.image_menu_item_0),
                activity.getString(R.string.image_menu_item_1),
                activity.getString(R.string.image_menu_item_2),
                activity.getString(R.string.cancel)
        };

        DialogInterface.OnClickListener listener = new DialogClickListener(this, 3, hitTestResult);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.setSingleChoiceItems(entry, 0, listener).create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.image_menu_title));
        dialog.show();
        return true;
    }
}
