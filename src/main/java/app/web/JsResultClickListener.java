/*
 * Same rule as DialogResultListener for the X5 SDK's JsResult: modes 1 and 3 confirm the result
 * and any other mode cancels it, whichever button was clicked.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultClickListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
            case 3:
                result.confirm();
                return;
            default:
                result.cancel();
        }
    }
}
