/*
 * Copies the current text of an EditText to the system clipboard when a view is clicked, then
 * confirms with a short toast. Both steps use the BrowserActivity3 given at construction.
 */
package app.dialog2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BrowserActivity3;
import app.browser.StringDecoder;

public final class CopyTextListener implements View.OnClickListener {
    public CopyTextListener(BrowserActivity3 browserActivity, EditText editText) {
        this.activity = browserActivity;
        this.input = editText;
    }

    public final BrowserActivity3 activity;
    public final EditText input;

    @Override
    public final void onClick(View view) {
        Activity context = this.activity;
        String clipboardServiceStr = StringDecoder.decode("");
        // The service name comes from StringDecoder, and the cast on the next line assumes the
        // returned service is a ClipboardManager.
        Object service = context.getSystemService(clipboardServiceStr);
        ClipboardManager clipboard = (ClipboardManager) service;
        EditText input = this.input;
        CharSequence text = input.getText();
        CharSequence input_text = input.getText();
        // The field's text is used both as the clip label and as the clipped content.
        ClipData clip = ClipData.newPlainText(text, input_text);
        clipboard.setPrimaryClip(clip);
        Activity activity = this.activity;
        String toast_text = StringDecoder.decode("");
        Toast.makeText(activity, toast_text, Toast.LENGTH_SHORT).show();
    }
}
