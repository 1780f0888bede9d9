/*
 * Process-wide static state: a main-looper Handler for posting to the UI thread, the context and
 * thread id that BrowserApp sets at startup, and shared flags.
 */
package app.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppConfig {
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	public static int mainThreadId;
	public static Context appContext;
	public static boolean videoFullscreen;
	public static boolean fullscreenPending;
	public static boolean enabled;
	public static boolean debugMode;
}
