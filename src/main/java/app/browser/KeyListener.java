/*
 * Enter in the URL field loads what was typed. The load happens once, on key-up, and both key-down
 * and key-up return true so the field never sees Enter. Other keys pass through.
 */
package app.browser;

import android.view.KeyEvent;
import android.view.View;

public final class KeyListener implements View.OnKeyListener {
	public final BrowserActivity3 activity;

	public KeyListener(BrowserActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.loadFromInput(activity.urlInput.getText().toString());
		}
		return true;
	}
}
