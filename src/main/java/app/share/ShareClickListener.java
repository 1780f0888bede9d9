/*
 * A click listener whose action is fixed by mode: 0 finishes the activity, and 1 flips its
 * fullscreen flag and reapplies it. Any other value opens a chooser for an intent built from
 * decoded action and type strings, started for result with request code 100.
 */
package app.share;

import android.content.Intent;
import android.view.View;

import app.browser.StringDecoder;
import app.browser.ui.activity.BaseActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity activity;

    public ShareClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        blank();
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                blank();
                return;
            case 1:
                // The flag is flipped before applyFullscreen so the call sees the new value.
                activity.fullscreen = !activity.fullscreen;
                activity.applyFullscreen();
                blank();
                return;
            default:
                blank();
                nothing();
                String action = StringDecoder.decode("");
                final Intent shareIntent = new Intent(action);

                blank();
                shareIntent.setType(StringDecoder.decode(""));
                blank();
                final Intent chooser = Intent.createChooser(shareIntent, StringDecoder.decode(""));
                // The result returns to the activity's onActivityResult with request code 100.
                activity.startActivityForResult(chooser, 100);
                blank();
                return;
        }
    }

    public static String blank() {
        return "";
    }

    public static void nothing() {
    }
}
