/*
 * A three-second CountDownTimer that acts only when it finishes. Mode 0 hides the activity's title
 * label, mode 1 hides its progress bar, and any other mode dismisses the popup. The popup
 * constructor fixes mode 2 and leaves activity null, while the activity constructor leaves popup
 * null, so the activity constructor must be given 0 or 1.
 */
package app.browser;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;

public final class CountdownTimerTask extends CountDownTimer {
	public final int mode;
	public final BrowserActivity3 activity;
	public final PopupWindow popup;

	public CountdownTimerTask(PopupWindow popup) {
		super(3000, 1000);
		this.mode = 2;
		this.activity = null;
		this.popup = popup;
	}

	public CountdownTimerTask(BrowserActivity3 activity, int mode) {
		super(3000, 1000);
		this.mode = mode;
		this.activity = activity;
		this.popup = null;
	}

	/**
	 * Ticks arrive each second but are ignored.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		switch (mode) {
			case 0:
				activity.titleLabel.setVisibility(View.GONE);
				return;
			case 1:
				activity.progressBar.setVisibility(View.GONE);
				return;
			default:
				popup.dismiss();
				return;
		}
	}
}
