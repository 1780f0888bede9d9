/*
 * Stores the application context and the main thread id in AppConfig when the process starts,
 * before any activity is created.
 */
package app.browser;

import android.app.Application;
import android.os.Process;

public class BrowserApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.appContext = this;
		AppConfig.mainThreadId = Process.myTid();
	}
}
