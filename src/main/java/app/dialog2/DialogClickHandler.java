/*
 * Click handler with two modes fixed by the constructor. Mode 0 checks an activation key: an
 * optional hex day-count suffix sets an expiry date that is stored, and the first six characters
 * must equal a digest prefix of the device-id field text plus a salt. A match writes more
 * preferences and shows a success dialog. Mode 1 backs a spinner popup: setAdapter and
 * setPromptText fill adapter and value, show builds a single-choice dialog kept in target, and a
 * row click selects the item and dismisses it. The generic fields hold different objects per mode,
 * so each cast assumes the right mode.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.browser.StringDecoder;
import app.browser.BrowserActivity3;
import app.dialog.FileUtils;
import app.web.DismissClickListener;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * 0 means key check; onClick sends every other value to the spinner branch.
     */
    public final int mode;
    /**
     * The key EditText in mode 0; the showing popup in mode 1, set back to null by dismiss.
     */
    public KeyEvent.Callback target;
    public Object value;
    public Object adapter;
    public final Object source;

    // Constructor for mode 0: activation key dialog click handler
    public DialogClickHandler(EditText keyField, BrowserActivity3 activity, EditText deviceIdField, String salt) {
        this.mode = 0;
        this.target = keyField;
        this.value = activity;
        this.adapter = deviceIdField;
        this.source = salt;
        emptyString();
    }

    // Constructor for mode 1: spinner dialog popup
    public DialogClickHandler(Spinner spinner) {
        this.mode = 1;
        this.source = spinner;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noop() {}

    /**
     * Logs a fixed decoded message and ignores i; m and p do the same.
     */
    public void a(int i) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        noop();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    /**
     * Meaningful only in mode 1, where target is the popup or null.
     */
    public boolean isShowing() {
        Dialog dialog = (Dialog) this.target;
        if (dialog == null) return false;
        return dialog.isShowing();
    }

    public int d() {
        return 0;
    }

    /**
     * Clearing target after dismissal makes isShowing report false and lets the next show build a
     * fresh dialog.
     */
    public void dismiss() {
        Dialog dialog = (Dialog) this.target;
        if (dialog != null) {
            dialog.dismiss();
            this.target = null;
        }
        emptyString();
    }

    /**
     * The checked row starts at the spinner's current selection, and the text direction and
     * alignment are applied to the list before it shows.
     */
    public void show(int textDirection, int textAlignment) {
        if (this.adapter == null) {
            emptyString();
            return;
        }
        Spinner spinner = (Spinner) this.source;
        AlertDialog.Builder builder = new AlertDialog.Builder(spinner.getPopupContext());
        Object prompt = this.value;
        if (prompt != null) {
            builder.setTitle((CharSequence) prompt);
        }
        ListAdapter listAdapter = (ListAdapter) this.adapter;
        int selectedItemPosition = spinner.getSelectedItemPosition();
        // Passing this sends row taps to onClick's default branch.
        builder.setSingleChoiceItems(listAdapter, selectedItemPosition, this);
        AlertDialog popupDialog = builder.create();
        this.target = popupDialog;
        ListView listView = popupDialog.getListView();
        listView.setTextDirection(textDirection);
        listView.setTextAlignment(textAlignment);
        popupDialog.show();
        emptyString();
    }

    public int g() {
        return 0;
    }

    public Drawable getBackground() {
        emptyString();
        return null;
    }

    public CharSequence getHintText() {
        // Returns the prompt stored by setPromptText; in mode 0 value holds the activity, so only
        // mode 1 uses this.
        CharSequence text = (CharSequence) this.value;
        emptyString();
        return text;
    }

    public void setPromptText(CharSequence hintText) {
        this.value = hintText;
        emptyString();
    }

    /**
     * Logs a fixed decoded message; the drawable is not stored, so getBackground keeps returning
     * null.
     */
    public void setBackgroundDrawable(Drawable background) {
        emptyString();
        noop();
        String tag = StringDecoder.decode("");
        emptyString();
        noop();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    public void m(int i) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    public void setAdapter(ListAdapter listAdapter) {
        this.adapter = listAdapter;
        emptyString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        switch (i2) {
            case 0:
                EditText editText = (EditText) this.target;
                String trim = editText.getText().toString().trim();
                int length = trim.length();
                BrowserActivity3 activity = (BrowserActivity3) this.value;
                emptyString();
                String str = StringDecoder.decode("");
                emptyString();
                noop();
                String okBtn = StringDecoder.decode("");
                emptyString();
                String title = StringDecoder.decode("");
                String result;

                // A key longer than six characters carries a hex day count (a multiple of 23) after the code
                if (length > 6) {
                    String days = trim.substring(6);
                    trim = trim.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    emptyString();
                    noop();
                    String kcheck = StringDecoder.decode("");
                    // The base date is parsed from a decoded string by the Date(String)
                    // constructor, and the expiry is that base plus the decoded day count.
                    calendar.setTime(new Date(kcheck));
                    String hexToInt = days;
                    int res = -1;
                    try {
                        // Example: suffix "2b2" is 690, and 690 % 23 == 0 gives 30 days. A
                        // non-multiple or non-hex suffix gives -1, moving the base back one day.
                        res = Integer.parseInt(hexToInt, 16);
                        if (res % 23 == 0) {
                            res = res / 23;
                        } else {
                            res = -1;
                        }
                    } catch (NumberFormatException ignored) {
                        res = -1;
                    }

                    int offsetDays = res;
                    // Field 6 is Calendar.DAY_OF_YEAR; add carries over into months and years.
                    calendar.add(6, offsetDays);
                    Date time = calendar.getTime();

                    // An expiry at or before now shows the failure message and returns without
                    // checking the code.
                    if (time.compareTo(new Date()) <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        AlertDialog dialog = builder.create();
                        dialog.setMessage(str);
                        dialog.setTitle(title);
                        dialog.setCancelable(false);
                        dialog.setButton(-2, okBtn, new DismissClickListener(2));
                        dialog.show();
                        emptyString();
                        return;
                    }

                    String datetime = time.toString();

                    // Access static field FileUtils.constant
                    int ival = FileUtils.constant;

                    SharedPreferences preferences = activity.getPreferences(0);
                    SharedPreferences.Editor editor = preferences.edit();
                    emptyString();
                    noop();
                    String key = StringDecoder.decode("");
                    // The expiry text is committed here, before the code comparison below, so it
                    // is stored whatever that comparison gives.
                    editor.putString(key, datetime);
                    editor.commit();

                    emptyString();
                    noop();
                    String prefix = StringDecoder.decode("");
                    StringBuilder infoBuilder = new StringBuilder(prefix);
                    emptyString();
                    noop();
                    String datePattern = StringDecoder.decode("");
                    StringBuilder withDate = infoBuilder.append(new SimpleDateFormat(datePattern).format(time));
                    emptyString();
                    noop();
                    // The message is a decoded prefix, the expiry formatted with a decoded
                    // pattern, then a decoded suffix. Keys of six or fewer characters get a fixed
                    // decoded message and store no expiry.
                    result = withDate.append(StringDecoder.decode("")).toString();
                } else {
                    emptyString();
                    noop();
                    result = StringDecoder.decode("");
                }

                // The code must equal the first six hex digits of the digest of the id text plus the salt
                EditText editText2 = (EditText) this.adapter;
                // The device-id field, which showEditDialog fills from AppUtils.deviceId.
                String input = editText2.getText().toString();
                String kcheck = (String) this.source;
                String mdhex = null;

                try {
                    String inputWithKey = input + kcheck;
                    emptyString();
                    noop();
                    String mdAlg = "";
                    MessageDigest md = MessageDigest.getInstance(mdAlg);
                    md.update(inputWithKey.getBytes());
                    byte[] digest = md.digest();
                    StringBuilder hexStringBuilder = new StringBuilder();
                    for (int col = 0; col < digest.length; col++) {
                        // Adding 256 makes a three-digit hex value from 100 to 1ff, and dropping
                        // the first digit leaves exactly two. Example: byte 0x0a gives 266, then
                        // "10a", then "0a".
                        hexStringBuilder.append(Integer.toString((digest[col] & 0xff) + 256, 16).substring(1));
                    }
                    mdhex = hexStringBuilder.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Case-sensitive match against lowercase hex, so uppercase input does not match.
                // When the key was longer than six characters, trim now holds only its first six.
                if (mdhex.equals(trim)) {
                    // Access static field FileUtils.constant
                    int ival = FileUtils.constant;

                    SharedPreferences preferences2 = activity.getPreferences(0);
                    SharedPreferences.Editor editor2 = preferences2.edit();
                    emptyString();
                    noop();
                    String prefKey = StringDecoder.decode("");
                    emptyString();
                    String initial = "";
                    // Each commit writes synchronously: first a fixed value under one decoded key,
                    // then the device id under another.
                    editor2.putString(prefKey, initial);
                    editor2.commit();

                    String deviceId = AppUtils.deviceId(activity);

                    SharedPreferences preferences3 = activity.getPreferences(0);
                    SharedPreferences.Editor editor3 = preferences3.edit();
                    emptyString();
                    noop();
                    String key = StringDecoder.decode("");
                    editor3.putString(key, deviceId);
                    editor3.commit();

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    AlertDialog dialog = builder2.create();
                    dialog.setMessage(result);
                    dialog.setTitle(title);
                    dialog.setCancelable(false);
                    // The three outcome dialogs differ only in message and DismissClickListener
                    // code: 2 for expired, 3 for success, 4 for wrong code.
                    dialog.setButton(-2, okBtn, new DismissClickListener(3));
                    dialog.show();
                    emptyString();
                    return;
                }

                AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
                AlertDialog dialog = builder3.create();
                dialog.setMessage(str);
                dialog.setTitle(title);
                dialog.setCancelable(false);
                dialog.setButton(-2, okBtn, new DismissClickListener(4));
                dialog.show();
                emptyString();
                return;

            // Spinner branch: selects row i, fires an item click with the adapter's id for row i
            // only when a listener is set, then closes the popup.
            default:
                Spinner spinner = (Spinner) this.source;
                spinner.setSelection(i);
                if (spinner.getOnItemClickListener() != null) {
                    spinner.performItemClick(null, i, ((ListAdapter) this.adapter).getItemId(i));
                }
                dismiss();
                emptyString();
        }
    }

    public void p(int i) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        noop();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }
}
