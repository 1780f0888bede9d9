/*
 * Static helpers shared by the browser screens: byte-size formatting, a lazily created shared
 * ResultHandler, a six-character device fingerprint, runtime permission checks and requests,
 * status-bar colouring, a key-entry dialog and toast display. Decoded strings supply the format
 * pattern, settings key, permission names and labels. showEditDialog fills a field with deviceId
 * and gives it to DialogClickHandler mode 0, which digests that field's text to check the typed
 * key. prefs, worker, toast and textZoom are mutable statics visible to every caller, and only the
 * creation of worker is synchronized.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.browser.StringDecoder;
import app.browser.BrowserActivity3;
import app.dialog.ErrorToast;
import app.handler.ResultHandler;

public abstract class AppUtils {
    /**
     * Monitor that getWorker locks while it creates worker. The static block assigns it, so it
     * exists before any static method runs.
     */
    public static final Object lock;

    public static SharedPreferences prefs;
    public static ResultHandler worker;
    public static Toast toast;
    public static int textZoom = 100;
    /**
     * Per-thread three-slot buffer for the XYZ values in applyStatusBarStyle, so each thread
     * reuses one array instead of allocating one per call.
     */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    static {
        emptyString();
        lock = new Object();
    }

    /**
     * Picks a scale by comparing against 1024, 1024² and 1024³, formats the scaled value with a
     * DecimalFormat built from the decoded pattern, then appends a unit suffix. Example: 1536 is
     * at least 1024 and below 1048576, so 1536 / 1024.0 = 1.5 is formatted. Negative input falls
     * into the under-1024 branch.
     */
    public static String formatSize(long bytes) {
        emptyString();
        String pattern = StringDecoder.decode("");
        NumberFormat numberFormat = new DecimalFormat(pattern);
        String text;

        // Zero returns a fixed result before any formatting.
        if (bytes == 0L) {
            emptyString();
            emptyString();
            return "";
        } else if (bytes < 1024L) {
            String formatted = numberFormat.format((double)bytes);
            emptyString();
            noop();
            text = formatted + "";
            emptyString();
            return text;
        } else {
            String formatted;
            String unit;
            if (bytes < 1048576L) {
                formatted = numberFormat.format(bytes / 1024.0);
                emptyString();
                noop();
                unit = "";
                StringBuilder displayText = new StringBuilder(formatted);
                text = displayText.append(unit).toString();
                emptyString();
                return text;
            }
            // Anything at or above 1073741824 uses the gigabyte division below, because there is
            // no larger unit. Example: 2^40 bytes formats as 1024.
            if (bytes < 1073741824L) {
                formatted = numberFormat.format(bytes / 1048576.0);
                emptyString();
                noop();
                unit = "";
                StringBuilder displayText = new StringBuilder(formatted);
                text = displayText.append(unit).toString();
                emptyString();
                return text;
            }
            formatted = numberFormat.format(bytes / 1073741824.0);
            emptyString();
            noop();
            unit = "";
            StringBuilder displayText = new StringBuilder(formatted);
            text = displayText.append(unit).toString();

            emptyString();
            return text;
        }
    }

    /**
     * Creates the shared ResultHandler under lock on first use, so concurrent first callers all
     * get the same instance. Later calls return the cached one.
     */
    public static ResultHandler getWorker() {
        Object obj = lock;
        emptyString();
        synchronized (obj) {
            if (worker == null) {
                ResultHandler created = new ResultHandler(11, false);
                worker = created;
            }
            ResultHandler result = worker;
            return result;
        }
    }

    public static void noop() {}

    /**
     * Joins the Settings.Secure value named by the decoded key with Build.SERIAL, digests the
     * bytes and returns the first six lowercase hex characters. If the digest algorithm is
     * unavailable, the catch returns the unhashed joined text, so its length is not six then.
     */
    public static String deviceId(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        emptyString();
        noop();

        String idKey = StringDecoder.decode("");
        String str = Settings.Secure.getString(contentResolver, idKey) + Build.SERIAL;
        try {
            emptyString();
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] bytes = str.getBytes();
            byte[] digest = messageDigest.digest(bytes);
            StringBuilder sb = new StringBuilder();
            String hex;
            for (int i = 0; i < digest.length; i++) {
                // Masking to 0..255 stops negative bytes sign-extending to ffffffXX. A one-digit
                // result, such as 0x0a giving "a", is padded with a leading 0 to keep two
                // characters per byte.
                int unsignedByte = digest[i] & 0xFF;
                hex = Integer.toHexString(unsignedByte);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            // Six hex characters equal the first three digest bytes.
            str = sb.toString().substring(0, 6);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            emptyString();
            return str;
        }
        emptyString();
        return str;
    }

    /**
     * On API levels above LOLLIPOP, checks four decoded permission names. If any is not granted,
     * it requests all four together with request code 1, and the activity receives the outcome in
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            emptyString();
            noop();
            String firstPermission = StringDecoder.decode("");
            int firstResult = activity.checkSelfPermission(firstPermission);
            emptyString();
            String secondPermission = StringDecoder.decode("");
            emptyString();
            String thirdPermission = StringDecoder.decode("");
            emptyString();
            String fourthPermission = StringDecoder.decode("");
            // The || short-circuits, so the checks stop at the first permission not granted.
            if (firstResult != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(fourthPermission) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(thirdPermission) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(secondPermission) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[4];
                permissions[0] = thirdPermission;
                permissions[1] = secondPermission;
                permissions[2] = firstPermission;
                permissions[3] = fourthPermission;
                activity.requestPermissions(permissions, 1);
            }
        }
        emptyString();
    }

    /**
     * Returns false for a null context or when no entry is non-null and non-empty. Otherwise it
     * checks entries in order, logs each result and stops at the first denial, so true means every
     * checked entry was granted. Example: {"", A, B} with A denied returns false without checking
     * B.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean permissionGranted = false;
        if (context != null) {
            permissionGranted = false;
            for (String permission : permissions) {
                if (permission != null) {
                    emptyString();
                    if (!permission.equals("")) {
                        permissionGranted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                        emptyString();
                        String message = permission + "" + permissionGranted;
                        emptyString();
                        Log.i(StringDecoder.decode(""), message);
                        if (!permissionGranted) {
                            break;
                        }
                    }
                }
            }
        }
        return permissionGranted;
    }

    /**
     * Answers through handler.accept. It answers false after requesting the whole set with code 1
     * as soon as one permission is missing. It answers true when all are granted or the API level
     * is below M. A null activity returns without calling the handler at all.
     */
    public static void checkPermissions(Activity activity, ResultHandler handler, String... permissions) {
        if (activity == null) {
            emptyString();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Requests the full array, not just the missing entry. The return right after
                    // means the handler is called once.
                    activity.requestPermissions(permissions, 1);
                    Boolean denied = Boolean.valueOf(false);
                    handler.accept(denied);
                    emptyString();
                    return;
                }
            }
        }
        Boolean granted = Boolean.valueOf(true);
        handler.accept(granted);
        emptyString();
    }

    /**
     * Colours the status bar, then picks dark or light status-bar icons from the colour's relative
     * luminance Y. setStatusBarColor needs API 21 and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API
     * 23.
     */
    public static void applyStatusBarStyle(Activity activity, int color) {
        Window window = activity.getWindow();
        int clearFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Translucent status must be cleared and system-bar background drawing enabled, or
        // setStatusBarColor shows no effect.
        window.clearFlags(clearFlag);
        Window window2 = activity.getWindow();
        int addFlag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window2.addFlags(addFlag);
        window.setStatusBarColor(color);
        emptyString();

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        double[] xyz = TEMP_ARRAY.get();
        if (xyz == null) {
            xyz = new double[3];
            TEMP_ARRAY.set(xyz);
            emptyString();
        }

        // The writes below fill indices 0..2, so the buffer must hold exactly three values.
        int length = xyz.length;
        if (length != 3) {
            emptyString();
            IllegalArgumentException iaeFromRgb = new IllegalArgumentException(StringDecoder.decode(""));
            throw iaeFromRgb;
        }

        // sRGB to XYZ; a bright colour (Y >= 50) gets dark status bar icons
        double rd = red / 255.0;
        double linearThreshold = 0.04045;
        double newR;
        // sRGB linearisation: a value under 0.04045 is divided by 12.92, others become ((c +
        // 0.055) / 1.055)^2.4. Example: 128 / 255 ≈ 0.502 becomes (0.557 / 1.055)^2.4 ≈ 0.216.
        if (rd < linearThreshold) {
            newR = rd / 12.92;
        } else {
            double tempSum = rd + 0.055;
            newR = Math.pow(tempSum / 1.055, 2.4);
        }

        double gd = green / 255.0;
        double newG;
        if (gd < linearThreshold) {
            newG = gd / 12.92;
        } else {
            double tempSumG = gd + 0.055;
            newG = Math.pow(tempSumG / 1.055, 2.4);
        }

        double bd = blue / 255.0;
        double newB;
        if (bd < linearThreshold) {
            newB = bd / 12.92;
        } else {
            double tempSumB = bd + 0.055;
            newB = Math.pow(tempSumB / 1.055, 2.4);
        }

        // sRGB-to-XYZ matrix scaled to 0..100. Only Y drives the icon choice; X and Z are stored
        // but not read here.
        double valX = ((0.4124 * newR) + (0.3576 * newG) + (0.1805 * newB)) * 100.0;
        xyz[0] = valX;
        double valY = ((0.2126 * newR) + (0.7152 * newG) + (0.0722 * newB)) * 100.0;
        xyz[1] = valY;
        double valZ = ((0.0193 * newR) + (0.1192 * newG) + (0.9505 * newB)) * 100.0;
        xyz[2] = valZ;

        double v = valY / 100.0;
        double threshold = 0.5;
        // Example: white gives Y = 100, so 1.0 ≥ 0.5 selects dark icons. Grey 128 gives Y ≈ 21.6,
        // so icons stay light. setSystemUiVisibility replaces the whole flag set rather than
        // adding to it.
        if (v >= threshold) {
            Window window3 = activity.getWindow();
            View decorView = window3.getDecorView();
            int lightStatusBar = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(lightStatusBar);
        } else {
            Window window4 = activity.getWindow();
            View decorView4 = window4.getDecorView();
            decorView4.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        emptyString();
    }

    /**
     * Builds a vertical form with a label of str plus decoded text, a read-only selectable field
     * holding deviceId, and an empty key field. The positive button passes the key field, the
     * activity, the id field and str2 to DialogClickHandler mode 0. setCancelable(false) blocks
     * back-key and outside-touch dismissal.
     */
    public static void showEditDialog(BrowserActivity3 activity, String str, String str2) {
        LinearLayout linearLayout = new LinearLayout(activity);
        TextView textView = new TextView(activity);
        emptyString();
        noop();
        String label = StringDecoder.decode("");
        // str must be non-null, since concat throws on null.
        str = str.concat(label);
        textView.setText(str);
        linearLayout.addView(textView);

        TextView textView2 = new TextView(activity);
        emptyString();
        noop();
        label = StringDecoder.decode("");
        textView2.setText(label);
        linearLayout.addView(textView2);

        EditText editText = new EditText(activity);
        String deviceId = deviceId(activity);
        editText.setText(deviceId);

        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        editText.setLayoutParams(layoutParams);

        // TYPE_NULL plus a null key listener blocks typing and the soft keyboard, while
        // setTextIsSelectable still allows selecting the id for copying.
        int inputType = android.text.InputType.TYPE_NULL;
        editText.setInputType(inputType);

        editText.setKeyListener(null);
        editText.setTextIsSelectable(true);

        CopyTextListener listenerCopy = new CopyTextListener(activity, editText);
        editText.setOnClickListener(listenerCopy);
        linearLayout.addView(editText);

        TextView textView3 = new TextView(activity);
        emptyString();
        String keyLabel = StringDecoder.decode("");
        textView3.setText(keyLabel);
        linearLayout.addView(textView3);

        EditText editText2 = new EditText(activity);
        layoutParams = new ViewGroup.LayoutParams(-1, -1);
        editText2.setLayoutParams(layoutParams);
        linearLayout.addView(editText2);

        int orientation = LinearLayout.VERTICAL;
        linearLayout.setOrientation(orientation);

        int pad = 10;
        linearLayout.setPadding(pad, pad, pad, pad);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();

        emptyString();
        noop();
        String code = StringDecoder.decode("");
        dialog.setTitle(code);

        dialog.setView(linearLayout);

        // This is this package's DialogClickHandler (mode 0 constructor); the negative button uses
        // the fully qualified app.dialog class.
        DialogInterface.OnClickListener btn1Listener = new DialogClickHandler(editText2, activity, editText, str2);
        emptyString();
        noop();
        String positiveText = StringDecoder.decode("");
        int positive = DialogInterface.BUTTON_POSITIVE;
        dialog.setButton(positive, positiveText, btn1Listener);

        DialogInterface.OnClickListener btn2Listener = new app.dialog.DialogClickHandler(2, activity);
        emptyString();
        String negativeText = StringDecoder.decode("");
        int negative = DialogInterface.BUTTON_NEGATIVE;
        dialog.setButton(negative, negativeText, btn2Listener);

        dialog.setCancelable(false);
        KeyBlocker keyBlocker = new KeyBlocker(1);
        dialog.setOnKeyListener(keyBlocker);
        dialog.show();
        emptyString();
    }

    /**
     * Posts the ErrorToast runnable to the UI thread, so callers may be on any thread.
     */
    public static void showToastOnUi(Activity activity, String str) {
        ErrorToast errorToast = new ErrorToast(activity, str, 1);
        activity.runOnUiThread(errorToast);
        emptyString();
    }

    /**
     * Reuses one static Toast and only swaps its text, so quick repeat calls replace the message
     * instead of queueing toasts; the toast keeps the first context it was made with. Any
     * exception, such as a thread with no Looper, falls back to a fresh toast on a temporary
     * Looper.
     */
    public static void showToast(Context context, String str) {
        try {
            Toast previous = toast;
            if (previous != null) {
                previous.setText(str);
            } else {
                int duration = Toast.LENGTH_SHORT;
                Toast newToast = Toast.makeText(context, str, duration);
                toast = newToast;
            }
            Toast current = toast;
            current.show();
        } catch (Exception e) {
            // Looper.prepare throws if the thread already has a looper. Calling quitSafely before
            // loop lets loop handle the queued messages and then return instead of blocking the
            // thread.
            Looper.prepare();
            int duration = Toast.LENGTH_SHORT;
            Toast.makeText(context, str, duration).show();
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
        emptyString();
    }

    /**
     * Returns a constant; every call site in this document discards it.
     */
    public static String emptyString() {
        return "";
    }
}
