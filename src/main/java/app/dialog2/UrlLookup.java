package app.dialog2;

import android.content.Context;
import android.widget.Toast;

import java.util.Hashtable;

import app.browser.AppConfig;
import app.browser.BrowserActivity3;

public final class UrlLookup {
    public static Hashtable<String, String> cache = new Hashtable<>();
    public static String[] shortKeys = {".apk", ".zip", ".rar", ".pdf", ".exe"};
    public static String[] longKeys = {".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt", ".txt", ".epub",
            ".mp4", ".mkv", ".avi", ".mov", ".mp3", ".flac", ".wav", ".7z", ".gz", ".iso"};

    public static void showMessage(Context context, String message) {
        AppConfig.mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void record(String url, String headerText) {
        String value = headerText;
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        String name = BrowserActivity3.parseContentDisposition(value);
        if (name != null && !name.isEmpty()) {
            cache.put(url, name);
        }
    }
}
