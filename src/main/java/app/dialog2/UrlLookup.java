/*
 * Keeps a static, synchronized Hashtable from download URL to a file name parsed from a response
 * header. record fills it, and DialogClickListener checks it before it starts a download.
 * showMessage posts a toast to the main thread, so it can be called from any thread.
 */
package app.dialog2;

import android.content.Context;
import android.widget.Toast;

import java.util.Hashtable;

import app.browser.AppConfig;
import app.browser.BrowserActivity3;

public final class UrlLookup {
    public static Hashtable<String, String> cache = new Hashtable<>();
    public static String[] shortKeys = {"", "", "", "", ""};
    public static String[] longKeys = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    public static void showMessage(final Context context, final String message) {
        AppConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void record(String url, String headerText) {
        String value = headerText;
        // headerText must not be null. One pair of surrounding brackets is stripped, so
        // [attachment; filename=a.pdf] becomes attachment; filename=a.pdf.
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        String name = BrowserActivity3.parseContentDisposition(value);
        // Only a non-empty parsed name is stored. A later success for the same URL replaces the
        // name, but a failed parse leaves any earlier name in place.
        if (name != null && !name.isEmpty()) {
            cache.put(url, name);
        }
    }
}
