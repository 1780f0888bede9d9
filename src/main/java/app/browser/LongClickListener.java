/*
 * Every long click is consumed by returning true, so the view's default long-press handling never
 * runs.
 */
package app.browser;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
	public final int mode;

	public LongClickListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}
