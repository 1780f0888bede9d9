/*
 * Robolectric tests that drive BrowserActivity3 through its toolbar, address bar, first-run panel,
 * back key, link routing, progress bar, pull-to-refresh, scheduled tasks and status bar. Most
 * tests run once on the system WebView and once on the X5 view. Each test starts its activity
 * through start, which also registers one other installed browser as the target for external
 * opens, and it reaches the live view through web. AppSettings is a set of static public fields,
 * so save and restore snapshot and restore all of them around each test, and tests may set any
 * setting freely.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.browser.ui.activity.BaseActivity;
import app.browser.web.WebViewWrapper;
import app.browser.webview.BrowserWebView;
import app.browser.webview.X5WebViewHolder;
import app.settings.AppSettings;
import app.web.ChromeClient;
import app.web.ChromeClient2;
import app.web.DismissClickListener;
import app.web.PageClient;
import app.web.PageClient2;
import app.web.WebController;
import app.web.WebViewSetup;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
	static final String P1 = "http://example.org/one", P2 = "http://example.org/two", OTHER = "org.other.browser";
	/**
	 * Field-to-value snapshot of AppSettings' public statics, filled before each test and written
	 * back after it.
	 */
	final Map<Field, Object> saved = new HashMap<>();
	final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void save() throws Exception {
		// getFields returns only public fields, and f.get(null) works because they are static.
		for (Field f : AppSettings.class.getFields()) saved.put(f, f.get(null));
	}

	@After
	public void restore() throws Exception {
		for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
	}

	BrowserActivity3 start(boolean x5) { // on the X5 or system view, with one other browser installed
		AppSettings.useX5 = x5;
		BrowserActivity3 a = Robolectric.buildActivity(BrowserActivity3.class).setup().get();
		// Runs tasks posted during setup with delays up to 50 ms, so the start-up load has
		// happened before any assert.
		looper.idleFor(Duration.ofMillis(50));
		ResolveInfo other = new ResolveInfo();
		ActivityInfo info = other.activityInfo = new ActivityInfo();
		info.packageName = info.name = OTHER;
		info.applicationInfo = new ApplicationInfo();
		// This entry answers an intent with an empty action and category; the external-open
		// asserts below expect its package, OTHER.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("").addCategory(""), other);
		return a;
	}

	static WebView web(BrowserActivity3 a) {
		// In the X5 container the real android WebView sits inside the X5 holder and is reached
		// through getView.
		return a.currentWebContainer instanceof WebViewWrapper ? (WebView) a.x5WebView.getView() : a.systemWebView;
	}

	@Test
	public void toolbarButtonsDriveTheView() {
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			WebView v = web(a);
			shadowOf(v).pushEntryToHistory(P1);
			shadowOf(v).pushEntryToHistory(P2);
			// With P1 and P2 in history, back lands on P1. The button that can no longer act is
			// drawn at alpha 120 and the usable one at 255.
			a.backButton.performClick();
			assertEquals(P1, v.getUrl());
			assertEquals(120, a.backButton.getImageAlpha());
			assertEquals(255, a.forwardButton.getImageAlpha());
			a.forwardButton.performClick();
			assertEquals(P2, v.getUrl());
			assertEquals(255, a.backButton.getImageAlpha());
			assertEquals(120, a.forwardButton.getImageAlpha());
			a.refreshButton.performClick();
			a.menuButton.performClick();
			assertTrue(a.menuPopup.isShowing());
			a.menuPopup.getContentView().findViewById(R.id.cs_a5g_o7i_jpf).performClick();
			assertFalse(a.menuPopup.isShowing());
			// Two reloads: one from the refresh button and one from this menu item, which also
			// closed the popup.
			assertEquals(2, shadowOf(v).getReloadInvocations());
			a.menuPopup.getContentView().findViewById(R.id.cs_a5g_o7i_i7m).performClick();
			// This menu item hands the current page, P2, to the other browser registered in start.
			Intent opened = shadowOf(a).getNextStartedActivity();
			assertEquals(P2, opened.getDataString());
			assertEquals(OTHER, opened.getComponent().getPackageName());
			a.urlInput.setText("example.org");
			a.searchButton.performClick();
			assertEquals("", shadowOf(v).getLastLoadedUrl()); // loadFromInput loads decode("") on every branch
			a.logoView.performClick();
			assertEquals(a.currentUrl, shadowOf(v).getLastLoadedUrl());
		}
	}

	@Test
	public void firstRunPanelAndTitleBar() {
		AppSettings.x5Enabled = true;
		BrowserActivity3 a = start(false);
		// One panel view shows the web container and another hides it again.
		a.findViewById(R.id.cs_a5g_o7i_j0u).performClick();
		assertEquals(View.VISIBLE, a.webViewContainer.getVisibility());
		a.findViewById(R.id.cs_a5g_o7i_s89).performClick();
		assertEquals(View.GONE, a.webViewContainer.getVisibility());
		// Each of these three views loads currentUrl into the system view; only the last one
		// leaves the container visible.
		for (int id : new int[] {R.id.cs_a5g_o7i_kj1, R.id.cs_a5g_o7i_vop, R.id.cs_a5g_o7i_uyw}) {
			a.findViewById(R.id.cs_a5g_o7i_j0u).performClick();
			a.loadUrl(P1);
			a.findViewById(id).performClick();
			assertEquals(a.currentUrl, shadowOf(a.systemWebView).getLastLoadedUrl());
			assertEquals(id == R.id.cs_a5g_o7i_uyw ? View.VISIBLE : View.GONE, a.webViewContainer.getVisibility());
		}
		a.findViewById(R.id.cs_a5g_o7i_kci).performClick();
		// This view starts BaseActivity, and the next one finishes the activity.
		assertEquals(BaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.cs_a5g_o7i_13n).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void addressBarEnterFocusAndBlur() {
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			WebView v = web(a);
			a.urlInput.setText("example.org");
			// Enter is sent as a down and up pair; the typed text example.org still ends in a load
			// of the empty string.
			a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			assertEquals("", shadowOf(v).getLastLoadedUrl());
			shadowOf(v).pushEntryToHistory(P1);
			assertFalse(a.urlInput.hasFocus());
			a.urlInput.setText("typed");
			// Focusing the bar empties its text.
			a.urlInput.requestFocus();
			assertEquals("", a.urlInput.getText().toString());
			// the input-method service is asked for by a hidden name: null, so the blur ends in a NullPointerException
			assertThrows(NullPointerException.class, a.urlInput::clearFocus);
			assertEquals(P1.substring(0, 14), a.urlInput.getText().toString());
		}
	}

	@Test
	public void pageTitleShowsInAddressBarAndThePageStays() {
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			// The title from the chrome client replaces the address text, while the loaded URL
			// stays P1.
			a.loadUrl(P1);
			if (x5) a.x5WebView.getWebChromeClient().onReceivedTitle(a.x5WebView, "Title");
			else shadowOf(a.systemWebView).getWebChromeClient().onReceivedTitle(a.systemWebView, "Title");
			assertEquals("Title", a.urlInput.getText().toString());
			assertEquals(P1, shadowOf(web(a)).getLastLoadedUrl());
		}
	}

	@Test
	public void backKeyGoesBackThenWarnsOrConfirms() {
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			WebView v = web(a);
			shadowOf(v).pushEntryToHistory(P1);
			shadowOf(v).pushEntryToHistory(P2);
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
			// With P1 and P2 in history, the first back press navigates to P1 instead of leaving.
			a.dispatchKeyEvent(down); a.dispatchKeyEvent(up);
			assertEquals(P1, v.getUrl());
			BrowserActivity3.lastBackPressTime = 0; // a first press: a second one within 2 s would exit the JVM
			a.dispatchKeyEvent(down); a.dispatchKeyEvent(up);
			// With no history left to go back through, a first press only shows this toast.
			assertEquals(a.getString(R.string.cs_a5g_o7i_110), ShadowToast.getTextOfLatestToast());
			AppSettings.exitConfirm = true;
			// With exitConfirm on, the next press opens a ConfirmDialog instead of the toast.
			a.dispatchKeyEvent(down); a.dispatchKeyEvent(up);
			ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
			assertEquals(3, ((DialogClickListener) d.positiveListener).mode); // OK exits: not pressed
			// Mode 7 falls into DismissClickListener's default branch, so this button only
			// dismisses.
			assertEquals(7, ((DismissClickListener) d.negativeListener).mode);
			// After this click the dialog has closed and the activity keeps running.
			d.findViewById(2131230855).performClick();
			assertFalse(d.isShowing());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void linksStayOrOpenInAnotherBrowserOrApp() {
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			WebView v = web(a);
			WebViewClient c = shadowOf(v).getWebViewClient();
			// With no filter set, an http link stays in the view.
			assertFalse(c.shouldOverrideUrlLoading(v, P1));
			AppSettings.urlFilter = "q";
			// With urlFilter q, a URL containing q stays and starts nothing. P1 has no q, so it is
			// handed to the other browser and returns true.
			assertFalse(c.shouldOverrideUrlLoading(v, "http://q.example/"));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertTrue(c.shouldOverrideUrlLoading(v, P1));
			Intent opened = shadowOf(a).getNextStartedActivity();
			assertEquals(P1, opened.getDataString());
			assertEquals(OTHER, opened.getComponent().getPackageName());
			AppSettings.urlFilter = "";
			if (x5) { // isHttpUrl's prefixes are hidden (always true): openExternalIntent from its own entry
				BrowserActivity3.openExternalIntent(a, "tel:123");
				assertEquals("tel:123", shadowOf(a).getNextStartedActivity().getDataString());
			}
		}
	}

	@Test
	public void inPageLinkAnimatesProgressBarThatHidesAt100() {
		BrowserActivity3 a = start(false), b = start(true);
		WebController c = ((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).host;
		WebViewSetup s = ((ChromeClient2) b.x5WebView.getWebChromeClient()).host;
		// A tel link through the page clients returns false; after 500 ms both progress bars sit
		// at 95 and are visible.
		assertFalse(new PageClient(0, c).shouldOverrideUrlLoading(a.systemWebView, "tel:123"));
		assertFalse(new PageClient2(0, s).shouldOverrideUrlLoading(b.x5WebView, "tel:123"));
		looper.idleFor(Duration.ofMillis(500));
		for (ProgressBar p : new ProgressBar[] {a.progressBar, b.progressBar}) {
			assertEquals(95, p.getProgress());
			assertEquals(View.VISIBLE, p.getVisibility());
		}
		// Animating from 95 to 100 over 100 ms, then idling 200 ms, leaves both bars at 100 and
		// GONE, matching the progress == 100 check in ProgressAnimatorListener.
		c.animateProgress(95, 100, 100);
		s.animateProgress(95, 100, 100);
		looper.idleFor(Duration.ofMillis(200));
		for (ProgressBar p : new ProgressBar[] {a.progressBar, b.progressBar}) {
			assertEquals(100, p.getProgress());
			assertEquals(View.GONE, p.getVisibility());
		}
	}

	@Test
	public void finishedPageDimsNavButtonsAndRunsUserScript() {
		AppSettings.userScript = "document.title='x'";
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			WebView v = web(a);
			// With a single history entry neither back nor forward is possible, so both buttons
			// are dimmed to 120.
			shadowOf(v).pushEntryToHistory(P1);
			shadowOf(v).getWebViewClient().onPageFinished(v, P1);
			assertEquals(120, a.backButton.getImageAlpha());
			assertEquals(120, a.forwardButton.getImageAlpha());
			List<String> js = new ArrayList<>();
			// The activity's view field is swapped for a subclass that records scripts, while v
			// stays unchanged. The recorded script shows that onPageFinished evaluates on the
			// activity's current field, not on the view it was called with.
			if (x5) a.x5WebView = new X5WebViewHolder(a) {
				@Override public void evaluateJavascript(String s, com.tencent.smtt.sdk.ValueCallback<String> r) { js.add(s); }
			};
			else a.systemWebView = new BrowserWebView(a) {
				@Override public void evaluateJavascript(String s, ValueCallback<String> r) { js.add(s); }
			};
			shadowOf(v).getWebViewClient().onPageFinished(v, P1);
			assertEquals(AppSettings.userScript, js.get(0));
		}
	}

	@Test
	public void pullReloadsHomePageThenEnds() {
		// useAltLayout puts the web view inside a PtrClassicFrameLayout and hides the plain view
		// id; loadOnStart is turned on as well.
		AppSettings.useAltLayout = true;
		AppSettings.loadOnStart = true; // nothing loaded yet
		for (boolean x5 : new boolean[] {false, true}) {
			BrowserActivity3 a = start(x5);
			PtrClassicFrameLayout f = (PtrClassicFrameLayout) a.currentWebContainer.getParent();
			assertEquals(View.VISIBLE, f.getVisibility());
			assertEquals(View.GONE, a.findViewById(x5 ? R.id.x5_web_view : R.id.system_web_view).getVisibility());
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 6; i++)
				f.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, 10 + 80 * i, 0));
			assertTrue(f.isRefreshing());
			assertEquals(a.currentUrl, shadowOf(web(a)).getLastLoadedUrl());
			long end = 0;
			// Each step moves the clock 10 ms and runs one task, for at most 500 steps (5 s). end
			// records the first time the frame is no longer refreshing.
			for (int i = 0; i < 500 && (f.isRefreshing() || !looper.isIdle()); i++) { // idle() never returns while the frame scrolls
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
				looper.runOneTask();
				if (end == 0 && !f.isRefreshing()) end = SystemClock.uptimeMillis();
			}
			// The refresh lasted at least 1000 ms from the start of the gesture.
			assertTrue(end - t >= 1000);
		}
	}

	@Test
	public void clipboardClearerRunsEveryTwoSeconds() {
		AppSettings.enableLongClickHint = false;
		BrowserActivity3 a = start(false);
		// Idling exactly to the next scheduled task runs it, and it schedules itself again 2000 ms
		// later.
		long next = looper.getNextScheduledTaskTime().toMillis();
		looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
		assertEquals(next + 2000, looper.getNextScheduledTaskTime().toMillis());
		// WebPageHandler sets WebViewLongClickListener over it on the same view: run from its own entry
		assertTrue(new LongClickListener(1).onLongClick(a.systemWebView));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void statusBarColourFromSettingThenFromX5Page() {
		// #FFFFFF gives a white status bar and sets the light-status-bar flag.
		AppSettings.statusBarColor = "#FFFFFF";
		BrowserActivity3 a = start(true);
		Window w = a.getWindow();
		assertEquals(Color.WHITE, w.getStatusBarColor());
		assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, w.getDecorView().getSystemUiVisibility());
		a.x5WebView.setBackgroundColor(Color.RED);
		WebView v = web(a);
		// Once a page finishes on the X5 view, its red background becomes the status bar colour
		// and the flags drop to 0.
		shadowOf(v).getWebViewClient().onPageFinished(v, P1);
		assertEquals(Color.RED, w.getStatusBarColor());
		assertEquals(0, w.getDecorView().getSystemUiVisibility());
	}
}
