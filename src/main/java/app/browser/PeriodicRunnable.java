/*
 * Clears the activity's clipboard, then reposts itself on the same handler 2000 ms later. It keeps
 * repeating until it is removed from that handler.
 */
package app.browser;

import android.os.Handler;

public final class PeriodicRunnable implements Runnable {
	public final BrowserActivity3 activity;
	public final Handler handler;
	public final int mode;

	public PeriodicRunnable(BrowserActivity3 activity, Handler handler, int mode) {
		this.activity = activity;
		this.handler = handler;
		this.mode = mode;
	}

	@Override
	public final void run() {
		activity.clearClipboard();
		handler.postDelayed(this, 2000);
	}
}
