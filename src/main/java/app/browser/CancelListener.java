/*
 * When a dialog is cancelled, for example by back or an outside tap, this asks the activity to
 * reset its pending file callbacks.
 */
package app.browser;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
	public final BrowserActivity3 activity;

	public CancelListener(BrowserActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.resetFileCallbacks();
	}
}
