/*
 * Runs one browser screen that shows either an X5 web view (x5WebView) or a system web view
 * (systemWebView), and most navigation, upload and teardown methods choose between them by testing
 * whether currentWebContainer is a WebViewWrapper. onCreate reads AppSettings to set window flags,
 * request permissions, build the popup menu and toolbar listeners, and show announcement and
 * update dialogs; it then sends message 1 to messageHandler and, when X5 is enabled, wires the
 * engine-specific views. Page loads go through loadUrl, and chooser and camera results come back
 * through onActivityResult into the pending upload callback fields, each answered once and then
 * cleared. saveImageOrDownload sends each URL down one of three paths: a posted script, saving an
 * inline Base64 image to the pictures folder, or a header probe followed by UrlResolveTask. Static
 * helpers work out download file names from headers or URL paths and launch external intents or
 * other browsers.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.task.DelayedCallback;
import app.web.DismissClickListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.settings.AppSettings;
import app.dialog2.AnalyticsEvent;
import app.dialog2.AppUtils;
import support.CancelClickListener;
import support.SettingsStore;
import support.TouchListener;
import app.dialog2.UpdateChecker;
import app.dialog2.UpdateConfirmListener;
import app.dialog2.UrlLookup;
import app.dialog2.WebPageHandler;
import app.dialog.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.browser.web.WebViewWrapper;
import app.browser.webview.BrowserWebView;
import app.browser.webview.X5WebViewHolder;

import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity3 extends Activity {

	public static final String[] hostPrefixes = {StringDecoder.decode(""), StringDecoder.decode("")};

	/**
	 * Compiled once and shared by the fallback pass of parseContentDisposition, which reads the
	 * raw file name from group 1, so any new pattern must keep that value in its first group.
	 */
	public static final Pattern filenamePattern = Pattern.compile(StringDecoder.decode(""),
			Pattern.CASE_INSENSITIVE);
	/**
	 * Static, so every instance in the process shares it and it outlives activity recreation. It
	 * starts at class-load time, so in exitOnDoubleBack a back press within 2000 ms of the class
	 * loading already counts as the second press.
	 */
	public static long lastBackPressTime = System.currentTimeMillis();
	/**
	 * The same handler object as AppConfig.mainHandler, which saveImageOrDownload also uses to
	 * post UrlResolveTask.
	 */
	public final Handler mainHandler = AppConfig.mainHandler;
	/**
	 * Built in the constructor around this activity. onCreate sends it message 1 after 10 ms, and
	 * onDestroy removes any messages and callbacks it still holds.
	 */
	public final WebPageHandler messageHandler;
	public TextView titleLabel;
	/**
	 * Set in onCreate when the launch intent's data parses as a URL. When it is non-null,
	 * loadInitialPage loads it instead of the home URL it builds.
	 */
	public URL initialUrl;
	/**
	 * Filled by loadInitialPage with the chosen home URL plus the query fragment and the device
	 * hash.
	 */
	public String currentUrl = "";
	public FrameLayout webViewContainer;
	public FrameLayout fullscreenContainer;
	public ImageView logoView;
	/**
	 * Assigned to this in onCreate. exitOnDoubleBack and setFullscreen call through it, so they
	 * must not run before onCreate has set it.
	 */
	public BrowserActivity3 activity;
	public ProgressBar progressBar = null;
	/**
	 * Written by checkStoragePermission on every call and by onRequestPermissionsResult for
	 * request code 1, so it holds whichever of the two ran last.
	 */
	public boolean storagePermissionGranted = false;
	public ImageButton backButton;
	public ImageButton forwardButton;
	public ImageButton refreshButton;
	public ImageButton menuButton;
	public ImageButton searchButton;
	public EditText urlInput;
	public PopupWindow menuPopup;
	public TextView statusText;
	public Button bottomButtonLeft;
	public Button bottomButtonMiddle;
	public Button bottomButtonRight;
	public View bottomBar;
	public WebView webView;
	public X5WebViewHolder x5WebView;
	public DownloadTask downloadTask;
	/**
	 * Pending upload callback for the system engine; it takes an array of Uri. Every answer is
	 * followed by setting the field to null, so the page is answered at most once per chooser.
	 */
	public android.webkit.ValueCallback systemUploadCallback;
	/**
	 * Pending single-file callback for the X5 engine; it is answered with one Uri, or with null on
	 * cancel.
	 */
	public ValueCallback x5SingleCallback;
	/**
	 * Pending multi-file callback for the X5 engine; it is answered with an array of Uri. When
	 * both X5 callbacks are set, the multi one is answered first.
	 */
	public ValueCallback x5MultiCallback;
	/**
	 * Where the camera capture is expected. onActivityResult reports it for request code 11 with
	 * RESULT_OK.
	 */
	public Uri cameraImageUri;
	public ViewGroup mainPanel;
	public ViewGroup loadingPanel;
	/**
	 * Selects the active engine: a WebViewWrapper means x5WebView, and any other non-null value
	 * means systemWebView. While it is null, loadUrl and onNewIntent do nothing, and onDestroy
	 * destroys no engine.
	 */
	public ViewGroup currentWebContainer;
	public BrowserWebView systemWebView;
	/**
	 * Only one storage dialog is kept at a time; checkStoragePermission dismisses the previous one
	 * before it creates another.
	 */
	public AlertDialog permissionDialog;

	/**
	 * The handler is created at construction, before onCreate, so onDestroy can clear it even when
	 * onCreate returned early.
	 */
	public BrowserActivity3() {
		messageHandler = new WebPageHandler(this);
	}

	// Empty hooks called throughout this class; they have no effect.
	public static void idle() {
	}

	/**
	 * Returns an empty string; every call site in this class discards the result.
	 */
	public static String noOp() {
		return "";
	}

	/**
	 * Parses uriString with the intent URI scheme, restricts it to browsable activities, and
	 * clears the component and the selector, so any explicit target written into the URI is
	 * dropped. If nothing then resolves, it builds a plain intent from a decoded action and the
	 * URI and starts that instead. Every exception, including a failed start, is only logged.
	 */
	public static void openExternalIntent(
			final BrowserActivity3 browserActivity3 , String uriString)
	{
		try {
			Intent targetIntent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
			targetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			targetIntent.setComponent(null);
			targetIntent.setSelector(null);
			// With flags 0, resolveActivity returns null when no installed activity matches. The
			// two fallbacks differ only in how the URI is attached, chosen by whether it contains
			// a decoded marker.
			if(browserActivity3.getPackageManager().resolveActivity(targetIntent, 0) == null)
			{
				noOp();
				if(uriString.contains(StringDecoder.decode("")))
				{
					noOp();
					idle();
					targetIntent = new Intent(StringDecoder.decode(""));
					targetIntent.setData(Uri.parse(uriString));
				} else
				{
					noOp();
					idle();
					targetIntent = new Intent(StringDecoder.decode(""), Uri.parse(uriString));
				}
			}
			browserActivity3.startActivity(targetIntent);
		}
		catch(Exception e)
		{
			noOp();
			idle();
			final String tag="";
			Log.e(tag , e.getMessage());
		}
		noOp();
	}

	/**
	 * Pulls a file name out of a header value in two passes. First, if the value contains a
	 * decoded marker, a case-insensitive pattern supplies a charset in group 1 and an encoded name
	 * in group 2. Then filenamePattern supplies the raw name, which is trimmed and decoded as
	 * UTF-8. It returns null when neither pass matches or when any exception occurs, including a
	 * null argument, which throws at the first contains call and lands in the catch.
	 */
	public static String parseContentDisposition(String contentDisposition) {
		noOp();
		idle();
		noOp();
		idle();
		try {
			noOp();
			if (contentDisposition.contains(StringDecoder.decode(""))) {
				noOp();
				Matcher matcher = Pattern.compile(
						StringDecoder.decode(""),
						Pattern.CASE_INSENSITIVE
				).matcher(contentDisposition);

				if (matcher.find()) {
					String charset = matcher.group(1);
					String encodedFilename = matcher.group(2);

					try {
						// Decodes with the charset named in the header, so charset UTF-8 with the
						// name na%C3%AFve.txt gives naïve.txt. A charset the runtime does not know
						// throws UnsupportedEncodingException.
						String decoded = URLDecoder.decode(encodedFilename, charset);
						noOp();
						return decoded;
					} catch (UnsupportedEncodingException e) {
						// The overload of URLDecoder.decode that takes a Charset exists only from
						// API 33. On older devices an unknown charset skips this retry and goes on
						// to the filenamePattern pass.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							String decoded = URLDecoder.decode(
									encodedFilename,
									StandardCharsets.UTF_8
							);
							noOp();
							return decoded;
						}
					}
				}
			}

			Matcher matcher = filenamePattern.matcher(contentDisposition);
			if (matcher.find()) {
				String filename = matcher.group(1);

				// When either start-and-end test passes, the first and last characters are dropped
				// before decoding, so one wrapping pair around the value is removed.
				if ((filename.startsWith("") && filename.endsWith("")) ||
						(filename.startsWith("") && filename.endsWith(""))) {
					filename = filename.substring(1, filename.length() - 1);
				}

				// URLDecoder also turns '+' into a space, so a+b%20c.txt comes back as "a b
				// c.txt".
				String decoded = URLDecoder.decode(
						filename,
						StandardCharsets.UTF_8.name()
				);
				noOp();
				return decoded;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		noOp();
		return null;
	}

	/**
	 * Works out a download's file name from the server. It opens the URL with a decoded request
	 * method, 5000 ms connect and read timeouts and one decoded request header, and follows 301,
	 * 302 and 303 answers by calling itself on the redirect header. It then prefers the name
	 * parsed from the decoded disposition header and falls back to fileNameFromUrl of the URL it
	 * was given. Network I/O blocks the calling thread for up to both timeouts per hop.
	 */
	public static String resolveFileName(String fileUrl) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(fileUrl);
			conn = (HttpURLConnection) url.openConnection();
			noOp();
			conn.setRequestMethod(StringDecoder.decode(""));

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			noOp();
			String propertyName = StringDecoder.decode("");
			noOp();
			conn.setRequestProperty(propertyName, StringDecoder.decode(""));

			// Reading the response code performs the request; a timeout or connection error here
			// goes to the catch, which returns the URL-derived name.
			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
					responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
					responseCode == HttpURLConnection.HTTP_SEE_OTHER) {

				noOp();
				String redirectUrl = conn.getHeaderField(StringDecoder.decode(""));
				// Each redirect hop opens its own connection. This connection is closed by the
				// finally block only after the nested call returns.
				String redirected = resolveFileName(redirectUrl);
				noOp();
				return redirected;
			}

			noOp();
			String contentDisposition = conn.getHeaderField(StringDecoder.decode(""));

			// A missing or empty header, or one parseContentDisposition cannot read, falls through
			// to the URL-derived name instead of returning null.
			if (contentDisposition != null && !contentDisposition.isEmpty()) {
				String fileName = parseContentDisposition(contentDisposition);
				if (fileName != null && !fileName.isEmpty()) {
					noOp();
					return fileName;
				}
			}

			noOp();
			return fileNameFromUrl(fileUrl);

		} catch (Exception e) {
			e.printStackTrace();
			return fileNameFromUrl(fileUrl);
		} finally {
			// Runs on every exit path, including the redirect return and the exception fallback.
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Returns true when urlString starts with any of four decoded prefixes, which are tested in
	 * order. A null urlString throws NullPointerException at the first test.
	 */
	public static boolean isHttpUrl(BrowserActivity3 browserActivity3, String urlString) {
		noOp();
		if (!urlString.startsWith(StringDecoder.decode(""))) {
			noOp();
			idle();
			if (!urlString.startsWith(StringDecoder.decode(""))) {
				noOp();
				if (!urlString.startsWith(StringDecoder.decode(""))) {
					noOp();
					idle();
					if (!urlString.startsWith(StringDecoder.decode(""))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Lists activities for a decoded action and category, then launches the first one whose
	 * lower-cased application label contains any of three decoded substrings, addressed explicitly
	 * by package and class name. If none qualifies, it offers a chooser over every handler of the
	 * action with the URL, and it does nothing when no handler exists.
	 */
	public static void openInOtherBrowser(Activity activity, String url) {
		PackageManager pm = activity.getPackageManager();
		noOp();
		idle();
		// The query intent carries no data, so the list holds every activity for that action and
		// category, whatever the URL is.
		Intent viewIntent = new Intent(StringDecoder.decode(""), null);
		noOp();
		viewIntent.addCategory(StringDecoder.decode(""));
		List<ResolveInfo> activities = pm.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
		noOp();
		idle();
		final String action = StringDecoder.decode("");
		if (activities != null && activities.size() > 0) {
			for (ResolveInfo appInfo : activities) {
				String appLabel = pm.getApplicationLabel(
						appInfo.activityInfo.applicationInfo
				).toString().toLowerCase(Locale.ROOT);
				noOp();
				idle();
				if (!appLabel.contains(StringDecoder.decode(""))) {
					noOp();
					if (!appLabel.contains(StringDecoder.decode(""))) {
						noOp();
						idle();
						if (!appLabel.contains(StringDecoder.decode(""))) {
							continue;
						}
					}
				}
				// Only the first qualifying activity is started; the return skips the chooser
				// fallback.
				Intent targetIntent = new Intent();
				targetIntent.setAction(action);
				targetIntent.setData(Uri.parse(url));
				targetIntent.setClassName(
						appInfo.activityInfo.packageName,
						appInfo.activityInfo.name
				);
				activity.startActivity(targetIntent);
				noOp();
				return;
			}
		}
		Intent fallbackIntent = new Intent();
		fallbackIntent.setAction(action);
		fallbackIntent.setData(Uri.parse(url));
		if (fallbackIntent.resolveActivity(activity.getPackageManager()) != null) {
			fallbackIntent.resolveActivity(activity.getPackageManager());
			activity.startActivity(Intent.createChooser(
					fallbackIntent,
					activity.getString(R.string.cs_a5g_o7i_m1m)
			));
		}
		noOp();
	}

	/**
	 * Takes the last segment of the URL path, URL-decodes it and cuts it at the first occurrence
	 * of a decoded marker. For example, /files/report%20v2.pdf gives lastSlash 6 and the segment
	 * report%20v2.pdf, which decodes to "report v2.pdf". A malformed URL, or a path with no text
	 * after its last slash, falls through to a generated name.
	 */
	public static String fileNameFromUrl(String urlString) {
		noOp();
		idle();
		try {
			URL url = new URL(urlString);
			String path = url.getPath();
			noOp();
			if (path.endsWith("")) {
				path = path.substring(0, path.length() - 1);
			}
			int lastSlash = path.lastIndexOf('/');
			// An empty path gives lastSlash -1, and a slash in the last position gives lastSlash
			// equal to length - 1; both skip to the generated name.
			if (lastSlash >= 0 && lastSlash < path.length() - 1) {
				String fileName = path.substring(lastSlash + 1);
				fileName = URLDecoder.decode(
						fileName,
						StandardCharsets.UTF_8.name()
				);
				if (fileName.contains("")) {
					fileName = fileName.substring(0, fileName.indexOf(""));
				}
				noOp();
				return fileName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		noOp();
		String prefix = StringDecoder.decode("");
		// The generated name is a decoded prefix, the absolute hash of the URL and a decoded
		// suffix, so the same URL always gets the same name. Math.abs(Integer.MIN_VALUE) stays
		// negative, so for that single hash value the digits start with '-'.
		StringBuilder nameBuilder = new StringBuilder(prefix).append(Math.abs(urlString.hashCode()));
		noOp();
		String fallbackName = nameBuilder.append(StringDecoder.decode("")).toString();
		noOp();
		return fallbackName;
	}

	/**
	 * Sets a button's alpha to 255 when the active engine can move that way and to 120 (about
	 * half) when it cannot. The engine is chosen by the type of currentWebContainer, so the
	 * matching x5WebView or systemWebView field must be set before this runs.
	 */
	public final void updateNavButtons() {
		if (currentWebContainer instanceof WebViewWrapper) {
			if (x5WebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if (x5WebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		} else {
			if (systemWebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if (systemWebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		}
		noOp();
	}

	/**
	 * Returns true at once only when access is already held: all-files access from API 30, a
	 * decoded runtime permission on API 24 to 29, and unconditionally at API 23 and below.
	 * Otherwise it shows a dialog and returns false. The outcome arrives later through
	 * DialogClickListener or onRequestPermissionsResult, so callers have to check again after
	 * that.
	 */
	public final boolean checkStoragePermission() {
		storagePermissionGranted = false;
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.R) {
			if (!Environment.isExternalStorageManager()) {
				if (permissionDialog != null) {
					permissionDialog.dismiss();
					permissionDialog = null;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.cs_a5j_p31_tad);
				builder.setMessage(R.string.cs_a5g_o7i_axq);
				// The API 30 dialog has a cancel button (DismissClickListener 6) as well as the
				// confirm button (DialogClickListener 0); the older-API dialog below offers only
				// confirm, with code 1.
				DismissClickListener dismissListener = new DismissClickListener(6);
				builder.setNegativeButton(R.string.cs_a5g_o7i_lkc, dismissListener);
				DialogClickListener clickListener = new DialogClickListener(0, this);
				builder.setPositiveButton(R.string.cs_a5g_o7i_sne, clickListener);
				permissionDialog = builder.create();
				permissionDialog.show();
			} else {
				storagePermissionGranted = true;
			}
		} else if (sdkVersion > Build.VERSION_CODES.M) {
			noOp();
			idle();
			if (checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
				if (permissionDialog != null) {
					permissionDialog.dismiss();
					permissionDialog = null;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.cs_a5j_p31_tad);
				builder.setMessage(R.string.cs_a5g_o7i_axq);
				DialogClickListener clickListener = new DialogClickListener(1, this);
				builder.setPositiveButton(R.string.cs_a5g_o7i_sne, clickListener);
				permissionDialog = builder.create();
				permissionDialog.show();
			} else {
				storagePermissionGranted = true;
			}
		} else {
			storagePermissionGranted = true;
		}
		return storagePermissionGranted;
	}

	/**
	 * Sets the current primary clip back, then replaces it with empty text, so the clipboard ends
	 * up holding an empty string. The system service name is decoded at run time, and any
	 * exception from either call is swallowed.
	 */
	public final void clearClipboard() {
		noOp();
		idle();
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
				StringDecoder.decode(""));
		if (clipboardManager != null) {
			try {
				ClipData currentClip = clipboardManager.getPrimaryClip();
				clipboardManager.setPrimaryClip(currentClip);
				noOp();
				idle();
				clipboardManager.setText("");
			} catch (Exception e) {
			}
		}
		noOp();
	}

	/**
	 * Passes a bundle with two boolean options and one int option, all under decoded keys, to
	 * invokeMiscMethod of the X5 extension. It returns early when x5WebView or its extension is
	 * null.
	 */
	public final void setX5ExtraOptions() {
		if (x5WebView == null || x5WebView.getX5WebViewExtension() == null) {
			noOp();
			return;
		}
		Bundle bundle = new Bundle();
		noOp();
		bundle.putBoolean(StringDecoder.decode(""), true);
		noOp();
		idle();
		bundle.putBoolean(StringDecoder.decode(""), false);
		noOp();
		idle();
		bundle.putInt(StringDecoder.decode(""), 2);
		IX5WebViewExtension x5Extension = x5WebView.getX5WebViewExtension();
		noOp();
		x5Extension.invokeMiscMethod(StringDecoder.decode(""), bundle);
		noOp();
	}

	/**
	 * When exitConfirm is off, a press more than 2000 ms after the last recorded one shows a toast
	 * and records the time, and a closer press finishes the activity and ends the process with
	 * System.exit(0). For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
	 * only toast twice. When the setting is on, a ConfirmDialog appears whose positive button uses
	 * DialogClickListener code 3 and whose negative button uses DismissClickListener 7.
	 */
	public final void exitOnDoubleBack() {
		if (!AppSettings.exitConfirm) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.cs_a5g_o7i_110),
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			noOp();
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.title = activity.getString(R.string.cs_a5j_p31_tad);
		dialog.messageHtml = getString(R.string.cs_a5g_o7i_ccq);
		String positiveText = activity.getString(R.string.cs_a5g_o7i_sne);
		DialogClickListener positiveListener = new DialogClickListener(3, this);
		dialog.positiveText = positiveText;
		dialog.positiveListener = positiveListener;
		String negativeText = getString(R.string.cs_a5g_o7i_58v);
		DismissClickListener negativeListener = new DismissClickListener(7);
		dialog.negativeText = negativeText;
		dialog.negativeListener = negativeListener;
		dialog.show();
		noOp();
	}

	/**
	 * Starts the analytics SDK when a key is configured; the key string only decides whether init
	 * runs and is not passed to it. Then, above API 21 and when startup permissions are enabled,
	 * it reads four flags from the settings string and collects the permissions of each enabled
	 * group. It makes one request, with code 1, covering every collected permission, but only if
	 * at least one of them is missing.
	 */
	public final void requestStartupPermissions() {
		String umengId = AppSettings.umengAppKey;
		noOp();
		if (!umengId.equals("")) {
			UMConfigure.init(this, 1, null);
		}
		if (AppSettings.startupPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			String permissionConfig = AppSettings.startupPermissionFlags;
			noOp();
			idle();
			String[] settings = permissionConfig.split("");
			ArrayList permissionsList = new ArrayList();
			boolean needRequest = false;
			// A settings string that does not split into exactly four parts requests nothing.
			// Boolean.parseBoolean treats anything except a case-insensitive "true" as false.
			if (settings.length == 4) {
				boolean firstGroup = Boolean.parseBoolean(settings[0]);
				boolean secondGroup = Boolean.parseBoolean(settings[1]);
				boolean thirdGroup = Boolean.parseBoolean(settings[2]);
				boolean fourthGroup = Boolean.parseBoolean(settings[3]);
				if (firstGroup) {
					noOp();
					idle();
					String firstPermission = StringDecoder.decode("");
					int firstResult = checkSelfPermission(firstPermission);
					noOp();
					String secondPermission = StringDecoder.decode("");
					if (firstResult != PackageManager.PERMISSION_GRANTED || checkSelfPermission(secondPermission) != PackageManager.PERMISSION_GRANTED) {
						needRequest = true;
					}
					permissionsList.add(firstPermission);
					permissionsList.add(secondPermission);
				}
				if (secondGroup) {
					noOp();
					String permission = StringDecoder.decode("");
					// Once needRequest is true it stays true, because the later groups OR it in;
					// the groups after that still add their permissions to the list.
					if (needRequest || checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						needRequest = true;
					}
					permissionsList.add(permission);
				}
				if (thirdGroup) {
					noOp();
					String permission = StringDecoder.decode("");
					if (needRequest || checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						needRequest = true;
					}
					permissionsList.add(permission);
				}
				if (fourthGroup) {
					noOp();
					String firstPermission = StringDecoder.decode("");
					noOp();
					idle();
					String secondPermission = StringDecoder.decode("");
					if (needRequest || checkSelfPermission(secondPermission) != PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(firstPermission) != PackageManager.PERMISSION_GRANTED) {
						needRequest = true;
					}
					permissionsList.add(secondPermission);
					permissionsList.add(firstPermission);
				}
			}
			// onRequestPermissionsResult handles code 1 by looking only at the first result, which
			// here belongs to the first enabled group.
			if (needRequest) {
				requestPermissions(
						(String[]) permissionsList.toArray(new String[0]), 1);
			}
		}
		noOp();
	}

	/**
	 * A range of 0 to 100 matches the percentage scale that web view progress callbacks report. If
	 * the custom drawable fails to load, the bar keeps its default look.
	 */
	public final void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		try {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cs_a5g_o7i_73l));
		} catch (Exception e) {
		}
		noOp();
	}

	/**
	 * Returns false when downloading is disabled, when the header probe throws, or when the
	 * checked header is missing or contains a decoded marker. In every other case one of three
	 * branches takes the URL and it returns true, even when an image fails to decode or save.
	 */
	public final boolean saveImageOrDownload(Activity activity, String downloadUrl) {
		if (!AppSettings.downloadEnabled) {
			UrlLookup.showMessage(activity, activity.getString(R.string.cs_a5g_o7i_jqs));
			return false;
		}

		noOp();
		idle();
		// First branch: it shows a notice, and when the URL also starts with a second decoded
		// prefix, it splices the URL twice into a decoded script and posts DelayedCallback code 9
		// on the web container. The posted runnable runs on the UI thread after the current
		// message, and the method still returns true when no script was posted.
		if (downloadUrl.startsWith(StringDecoder.decode(""))) {
			UrlLookup.showMessage(this, activity.getString(R.string.cs_a5g_o7i_o9z));
			noOp();
			if (downloadUrl.startsWith(StringDecoder.decode(""))) {
				noOp();
				idle();
				String script = StringDecoder.decode("") + downloadUrl;
				noOp();
				script = script + StringDecoder.decode("") + downloadUrl;
				noOp();
				script = script + StringDecoder.decode("");
				noOp();
				idle();
				String command = StringDecoder.decode("") + script;

				currentWebContainer.post(new DelayedCallback(this, 9, command));
			}
			return true;
		}
		noOp();
		idle();
		if (downloadUrl.startsWith(StringDecoder.decode(""))) {
			UrlLookup.showMessage(this, activity.getString(R.string.cs_a5g_o7i_o9z));
			// Builds a 10-character random name. Each character comes from the first nine
			// characters of a decoded string, because nextInt(9) yields 0 to 8.
			Random random = new Random();
			StringBuffer suffixBuffer = new StringBuffer();
			for (int i = 0; i < 10; i++) {
				int index = random.nextInt(9);
				noOp();
				suffixBuffer.append(StringDecoder.decode("").charAt(index));
			}
			String nameSuffix = suffixBuffer.toString();

			Bitmap bitmap = null;
			if (!downloadUrl.isEmpty()) {
				noOp();
				idle();
				try {
					// Decodes the part after the decoded separator when one is present, otherwise
					// the whole URL, as Base64. Malformed Base64 throws IllegalArgumentException
					// and leaves bitmap null, and so do bytes that BitmapFactory cannot decode.
					byte[] imageBytes = Base64.decode(
							downloadUrl.contains("") ? downloadUrl.split("")[1] : downloadUrl, Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				} catch (IllegalArgumentException e) {
				}
			}

			if (bitmap == null) {
				noOp();
				AppUtils.showToast(this, StringDecoder.decode(""));
			} else {
				int apiLevel = Build.VERSION.SDK_INT;
				noOp();
				String savedMessage = StringDecoder.decode("");
				noOp();
				String mimeType = StringDecoder.decode("");
				noOp();
				String extension = StringDecoder.decode("");
				boolean saveSuccess = false;
				// From API 29 the image is saved through MediaStore, with the display name, MIME
				// type and relative path stored under decoded column keys. Below that it is
				// written as a file into a subfolder of the public pictures directory and then
				// passed to MediaScannerConnection so it shows up in galleries.
				if (apiLevel >= 29) {
					ContentValues values = new ContentValues();
					String fileName = nameSuffix + extension;
					noOp();
					idle();
					values.put(StringDecoder.decode(""), fileName);
					noOp();
					idle();
					values.put(StringDecoder.decode(""), mimeType);
					String directory = Environment.DIRECTORY_PICTURES;
					noOp();
					String relativePath = directory + StringDecoder.decode("");
					noOp();
					values.put(StringDecoder.decode(""), relativePath);
					ContentResolver resolver = getContentResolver();
					Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					if (imageUri != null) {
						try {
							OutputStream outputStream = resolver.openOutputStream(imageUri);
							if (outputStream != null) {
								Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
								// PNG is lossless, so the quality argument 100 is ignored; it only
								// matters if the format changes.
								bitmap.compress(format, 100, outputStream);
								outputStream.close();
								saveSuccess = true;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The saved message is shown only after a successful write; a failed insert or
					// write shows nothing.
					if (saveSuccess) {
						AppUtils.showToast(this, savedMessage);
					}
				} else {
					File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					noOp();
					String folderName = StringDecoder.decode("");
					directory = new File(directory, folderName);
					if (!directory.exists()) {
						directory.mkdirs();
					}
					String fileName = nameSuffix + extension;
					File file = new File(directory, fileName);
					String filePath = null;
					try (FileOutputStream outStream = new FileOutputStream(file)) {
						Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
						boolean compressed = bitmap.compress(format, 100, outStream);
						outStream.flush();
						outStream.close();
						if (compressed) {
							filePath = file.getAbsolutePath();
							saveSuccess = true;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The media scan and the toast run only when compress reported success, so
					// filePath is non-null by then.
					if (saveSuccess) {
						MediaScannerConnection.scanFile(
								this, new String[]{filePath}, new String[]{mimeType}, new MediaScanListener());
						AppUtils.showToast(this, savedMessage);
					}
				}
			}
			return true;
		}

		// Last branch: it connects on the calling thread, reads all response headers, and gives up
		// with false when the checked header is absent or contains a decoded marker. Otherwise it
		// records the URL together with the decoded name header and hands off to UrlResolveTask.
		HttpURLConnection connection = null;
		try {
			URL url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection();
			noOp();
			idle();
			if (downloadUrl.startsWith(StringDecoder.decode(""))) {
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			noOp();
			connection.setRequestMethod("GET");
			Map<String, List<String>> headers = connection.getHeaderFields();
			noOp();
			idle();
			List<String> checkedHeader = headers.get(StringDecoder.decode(""));
			if (checkedHeader == null) {
				return false;
			}
			// List.toString wraps the values in brackets and joins them with ", ", so one value v
			// becomes "[v]"; both the contains test and the recorded string see that form.
			String checkedHeaderString = checkedHeader.toString();
			noOp();
			idle();
			if (checkedHeaderString.contains(StringDecoder.decode(""))) {
				return false;
			} else {
				noOp();
				idle();
				List<String> fileNameHeaders = headers.get(StringDecoder.decode(""));
				if (fileNameHeaders != null) {
					UrlLookup.record(downloadUrl, fileNameHeaders.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		UrlResolveTask urlResolveTask = new UrlResolveTask(this, activity, downloadUrl);
		// Runs the task inline when the current thread id equals AppConfig.mainThreadId, and
		// otherwise posts it to AppConfig.mainHandler, so it does not run on the thread that did
		// the probe.
		if (AppConfig.mainThreadId == android.os.Process.myTid()) {
			urlResolveTask.run();
		} else {
			AppConfig.mainHandler.post(urlResolveTask);
		}
		return true;
	}

	/**
	 * Builds the home URL from AppSettings.homeUrl, adds a decoded query fragment and a short
	 * device hash, shows the loading panel, loads initialUrl instead when the launch intent
	 * supplied one, and then hides the main panel.
	 */
	public final void loadInitialPage() {
		currentUrl = AppSettings.homeUrl;
		noOp();
		// When the configured value contains the separator, one of the split pieces is picked
		// uniformly at random; three pieces give each a one-in-three chance on every launch.
		if (currentUrl.contains("")) {
			String[] choices = currentUrl.split("");
			currentUrl = choices[new Random().nextInt(choices.length)];
		}
		noOp();
		String separator = "";
		idle();
		if (currentUrl.contains("")) {
			noOp();
			separator = "";
		}
		noOp();
		idle();
		String queryParams = StringDecoder.decode("");
		int versionCode = FileUtils.version;
		ContentResolver resolver = getContentResolver();
		noOp();
		String androidId = Settings.Secure.getString(resolver, StringDecoder.decode(""));
		String packageName = getPackageName();
		String serial = Build.SERIAL;
		// The hash input joins ANDROID_ID, the package name and Build.SERIAL, so it stays stable
		// for one app on one device.
		String deviceFingerprint = androidId + packageName + serial;
		try {
			noOp();
			idle();
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hashBytes = digest.digest(deviceFingerprint.getBytes());
			StringBuilder hexBuilder = new StringBuilder();
			for (byte b : hashBytes) {
				// Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString gives
				// "ff" and not eight digits. The padding turns 0x0A into "0a", so every byte takes
				// exactly two characters.
				int value = b & 0xFF;
				String hex = Integer.toHexString(value);
				if (hex.length() < 2) {
					hexBuilder.append(0);
				}
				hexBuilder.append(hex);
			}
			// The first 10 hex characters, covering 5 digest bytes, are kept; a digest shorter
			// than 5 bytes would make substring throw.
			deviceFingerprint = hexBuilder.toString().substring(0, 10);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		currentUrl = currentUrl + separator + queryParams + deviceFingerprint;
		loadingPanel.setVisibility(View.VISIBLE);
		if (initialUrl == null) {
			loadUrl(currentUrl);
		} else {
			loadUrl(initialUrl.toString());
		}
		mainPanel.setVisibility(View.GONE);
		noOp();
	}

	/**
	 * EventBus delivers each AnalyticsEvent here on the main thread after onCreate registers this
	 * activity. Code 33221 loads the event's URL, code 332341 starts CountdownTimerTask in mode 1,
	 * and any other code does nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(AnalyticsEvent message) {
		int code = message.code;
		boolean debugMode = AppConfig.debugMode;
		if (code == 33221) {
			loadUrl(message.url);
		}
		if (message.code == 332341) {
			new CountdownTimerTask(this, 1).start();
		}
		noOp();
	}

	/**
	 * Does nothing while no engine is attached. Exceptions from the engine are swallowed, so the
	 * caller gets no sign that a load failed.
	 */
	public final void loadUrl(String url) {
		try {
			if (currentWebContainer == null) {
				noOp();
				return;
			}
			if (currentWebContainer instanceof WebViewWrapper) {
				x5WebView.loadUrl(url);
			} else {
				systemWebView.loadUrl(url);
			}
			// Gives the web container input focus after each load, taking it away from urlInput.
			currentWebContainer.requestFocus();
		} catch (Exception e) {
		}
		noOp();
	}

	/**
	 * For request 10000, answers the active engine's array callback: null when the result is
	 * cancelled or has no data, one Uri per ClipData item for a multiple selection, or the single
	 * data URI. When an intent carries both, the single data URI replaces the ClipData array.
	 */
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		if (currentWebContainer instanceof WebViewWrapper) {
			if (requestCode == 10000 && x5MultiCallback != null) {
				Uri[] selectedFiles = null;
				if (resultCode == Activity.RESULT_OK && data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						selectedFiles = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							selectedFiles[i] = item.getUri();
						}
					}
					if (dataString != null) {
						selectedFiles = new Uri[]{Uri.parse(dataString)};
					}
				}
				x5MultiCallback.onReceiveValue(selectedFiles);
				x5MultiCallback = null;
			} else {
				// In the X5 branch, when x5MultiCallback is null or the request is not 10000, it
				// returns without answering, which leaves x5SingleCallback to onActivityResult.
				noOp();
				return;
			}
		} else {
			if (requestCode == 10000 && systemUploadCallback != null) {
				Uri[] selectedFiles = null;
				if (resultCode == Activity.RESULT_OK && data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						selectedFiles = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							selectedFiles[i] = item.getUri();
						}
					}
					if (dataString != null) {
						selectedFiles = new Uri[]{Uri.parse(dataString)};
					}
				}
				systemUploadCallback.onReceiveValue(selectedFiles);
				systemUploadCallback = null;
			}
		}
		noOp();
	}

	/**
	 * Logs the request code, result code and data, then routes the result. On RESULT_OK, request
	 * 11 delivers cameraImageUri to the pending callback, and X5 prefers the multi callback. On
	 * RESULT_CANCELED, resetFileCallbacks answers every pending callback with null. The request
	 * 10000 step runs after these, so after a cancel it finds no callback and returns early.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		noOp();
		idle();
		String logMessage = StringDecoder.decode("") + requestCode;
		noOp();
		idle();
		logMessage = logMessage + StringDecoder.decode("") + resultCode;
		noOp();
		idle();
		logMessage = logMessage + StringDecoder.decode("") + data;
		noOp();
		idle();
		Log.e("", logMessage);
		if (resultCode == Activity.RESULT_OK) {
			if (currentWebContainer instanceof WebViewWrapper) {
				if (requestCode == 11) {
					if (x5MultiCallback != null) {
						Uri[] photoUris = new Uri[]{cameraImageUri};
						x5MultiCallback.onReceiveValue(photoUris);
						x5MultiCallback = null;
					} else if (x5SingleCallback != null) {
						x5SingleCallback.onReceiveValue(cameraImageUri);
						x5SingleCallback = null;
					}
				}
			} else {
				// In the system branch, a request 11 result with no pending systemUploadCallback
				// is dropped.
				if (requestCode == 11) {
					if (systemUploadCallback != null) {
						Uri[] photoUris = new Uri[]{cameraImageUri};
						systemUploadCallback.onReceiveValue(photoUris);
						systemUploadCallback = null;
					}
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			resetFileCallbacks();
		}
		// Request 10000 sends array callbacks through handleFileChooserResult and gives
		// x5SingleCallback the single data URI, or null when the result is not OK or has no data.
		if (requestCode == 10000) {
			if (currentWebContainer instanceof WebViewWrapper) {
				if (x5SingleCallback == null && x5MultiCallback == null) {
					noOp();
					return;
				}
				Uri selectedFile = null;
				if (data != null && resultCode == Activity.RESULT_OK) {
					selectedFile = data.getData();
				}
				if (x5MultiCallback != null) {
					handleFileChooserResult(requestCode, resultCode, data);
				} else if (x5SingleCallback != null) {
					x5SingleCallback.onReceiveValue(selectedFile);
					x5SingleCallback = null;
				}
			} else {
				if (systemUploadCallback == null) {
					noOp();
					return;
				}
				Uri queryUri = null;
				if (data != null && resultCode == Activity.RESULT_OK) {
					queryUri = data.getData();
				}
				if (systemUploadCallback != null) {
					handleFileChooserResult(requestCode, resultCode, data);
				}
			}
		}
		noOp();
	}

	/**
	 * Goes back one page in the active engine when it has history, and otherwise calls
	 * exitOnDoubleBack. super.onBackPressed is not called, so the activity closes only through
	 * exitOnDoubleBack.
	 */
	@Override
	public final void onBackPressed() {
		if (currentWebContainer instanceof WebViewWrapper) {
			if (currentWebContainer != null && x5WebView.canGoBack()) {
				x5WebView.goBack();
			} else {
				exitOnDoubleBack();
			}
		} else {
			if (currentWebContainer != null && systemWebView.canGoBack()) {
				systemWebView.goBack();
			} else {
				exitOnDoubleBack();
			}
		}
		noOp();
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Immersive mode draws into display cutouts on API 28 and up, hides the status and
		// navigation bars with sticky immersive flags, keeps the screen on and uses a translucent
		// format. onWindowFocusChanged applies the same visibility flags again whenever focus
		// returns.
		boolean immersiveMode = AppSettings.immersiveMode;
		if (immersiveMode) {
			int sdkVersion = Build.VERSION.SDK_INT;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			WindowManager.LayoutParams windowParams = getWindow().getAttributes();
			if (sdkVersion >= Build.VERSION_CODES.P) {
				windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
			getWindow().setAttributes(windowParams);
			int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			// requestWindowFeature has to come before setContentView, which is called further
			// down; here it runs only above API 26.
			if (sdkVersion > Build.VERSION_CODES.O) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		noOp();
		idle();
		// Color.parseColor throws IllegalArgumentException for a value it cannot parse, and that
		// would end onCreate with an exception.
		if (!"".equals(AppSettings.statusBarColor)) {
			int statusBarColor = Color.parseColor(AppSettings.statusBarColor);
			AppUtils.applyStatusBarStyle(this, statusBarColor);
		}
		noOp();
		if (!"".equals(AppSettings.screenOrientation)) {
			noOp();
			idle();
			int orientation = "".equals(AppSettings.screenOrientation)
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			setRequestedOrientation(orientation);
		}
		Intent intent = getIntent();
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so this new
		// instance finishes before it loads the layout or registers with EventBus.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			noOp();
			return;
		}
		Hashtable storedPreferences = SettingsStore.values;
		noOp();
		String settingKey = StringDecoder.decode("");
		String preferenceValue;
		// A missing key yields the same default string that the comparison below uses, so it
		// counts as enabled. Turning X5 off also forces isAppEnabled to true, and only then are
		// the startup permissions requested.
		if (storedPreferences.containsKey(settingKey)) {
			preferenceValue = (String) storedPreferences.get(settingKey);
		} else {
			noOp();
			preferenceValue = "";
		}
		noOp();
		idle();
		boolean isAppEnabled = preferenceValue.equals("");
		if (!AppSettings.x5Enabled) {
			isAppEnabled = true;
		}
		if (isAppEnabled) {
			requestStartupPermissions();
		}
		setContentView(R.layout.cs_a5g_o7i_t84);
		View popupView = getLayoutInflater().inflate(R.layout.cs_a5g_o7i_f6l, null);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to its content in
		// both directions.
		menuPopup = new PopupWindow(popupView, -2, -2);
		menuPopup.setOutsideTouchable(true);
		popupView.findViewById(R.id.cs_a5g_o7i_jpf).setOnClickListener(new ActionClickListener(this, 5));
		popupView.findViewById(R.id.cs_a5g_o7i_i7m).setOnClickListener(new ActionClickListener(this, 11));
		EventBus eventBus = EventBus.getDefault();
		boolean registered;
		// EventBus throws if the same subscriber registers twice, so registration happens only
		// when this instance is not registered yet.
		synchronized (eventBus) {
			registered = eventBus.isRegistered(this);
		}
		if (!registered) {
			EventBus.getDefault().register(this);
		}
		// For a normal launch getData() is null, and the resulting NullPointerException is caught;
		// initialUrl stays null and loadInitialPage uses the home URL.
		Intent shortcutIntent = getIntent();
		if (shortcutIntent != null) {
			try {
				Uri shortcutData = shortcutIntent.getData();
				String shortcutUrl = shortcutData.toString();
				initialUrl = new URL(shortcutUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
		try {
			// Build.VERSION.SDK holds the API level as a string; hardware acceleration is
			// requested from API 11 up.
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
		mainPanel = (ViewGroup) findViewById(R.id.cs_a5g_o7i_g0v);
		loadingPanel = (ViewGroup) findViewById(R.id.cs_a5g_o7i_j1f);
		if (AppSettings.secureWindow) {
			// 8192 is WindowManager.LayoutParams.FLAG_SECURE, which keeps the window's contents
			// out of screenshots and off non-secure displays.
			int secureFlag = 8192;
			getWindow().addFlags(secureFlag);
		}

		backButton = (ImageButton) findViewById(R.id.cs_a5g_o7i_szy);
		forwardButton = (ImageButton) findViewById(R.id.cs_a5g_o7i_uhh);
		refreshButton = (ImageButton) findViewById(R.id.cs_a5g_o7i_t44);
		menuButton = (ImageButton) findViewById(R.id.cs_a5g_o7i_wn3);
		urlInput = (EditText) findViewById(R.id.cs_a5g_o7i_zoh);
		searchButton = (ImageButton) findViewById(R.id.cs_a5g_o7i_2ko);
		logoView = (ImageView) findViewById(R.id.cs_a5g_o7i_q6o);
		findViewById(R.id.cs_a5g_o7i_vj5).setVisibility(AppSettings.showLeftBar ? View.VISIBLE : View.GONE);
		findViewById(R.id.cs_a5g_o7i_pu6).setVisibility(AppSettings.showRightBar ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(new ActionClickListener(this, 4));
		forwardButton.setOnClickListener(new ActionClickListener(this, 6));
		urlInput.setOnKeyListener(new KeyListener(this));
		searchButton.setOnClickListener(new ActionClickListener(this, 7));
		urlInput.setOnFocusChangeListener(new UrlBarFocusListener(this));
		urlInput.addTextChangedListener(new SearchTextWatcher(this));
		menuButton.setOnClickListener(new ActionClickListener(this, 8));
		refreshButton.setOnClickListener(new ActionClickListener(this, 9));
		logoView.setOnClickListener(new ActionClickListener(this, 10));
		int initDelay = 10;
		// onDestroy removes this message if it has not been handled by then.
		messageHandler.sendEmptyMessageDelayed(1, initDelay);
		if (AppSettings.showAnnouncement) {
			String announcementMessage = AppSettings.announcementMessage;
			String announcementUrl = AppSettings.announcementUrl;
			boolean cancelable = AppSettings.announcementCancelable;
			// The builder makes the announcement non-cancelable in every case; the cancelable
			// setting reaches only CancelClickListener, and the positive button hands
			// announcementUrl to app.web.DialogClickListener with code 2.
			Dialog announcementDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.cs_a5j_p31_tad))
					.setMessage(announcementMessage).setCancelable(false)
					.setNegativeButton(getString(R.string.cs_a5g_o7i_lkc), new CancelClickListener(cancelable))
					.setPositiveButton(getString(R.string.cs_a5g_o7i_sne), new app.web.DialogClickListener(announcementUrl, 2, this))
					.create();
			if (!cancelable) {
				announcementDialog.setCancelable(false);
			}
			announcementDialog.show();
		}
		boolean checkForUpdates2 = AppSettings.checkUpdate;
		// The update check runs on a new background thread. Above API 21 it first requests a
		// decoded pair of permissions with code 1 if the first is missing, and the check starts
		// without waiting for the answer.
		if (checkForUpdates2) {
			String updateCheckUrl = AppSettings.checkUrl;
			boolean forceUpdate = AppSettings.forceUpdate;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				noOp();
				String permission = StringDecoder.decode("");
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					noOp();
					idle();
					requestPermissions(
							new String[]{StringDecoder.decode(""), permission}, 1);
				}
			}
			UpdateChecker updateChecker = new UpdateChecker(forceUpdate, this, updateCheckUrl);
			new Thread(updateChecker).start();
		}
		boolean updatePrompt = AppSettings.promptUpdate;
		// The label lets the expired-date case break out before both the reminder toast and the
		// edit-dialog checks run.
		promptCheck:
		if (updatePrompt) {
			String promptUrl = AppSettings.promptUrl;
			String promptPath = AppSettings.promptPath;
			noOp();
			String dateKey = StringDecoder.decode("");
			noOp();
			idle();
			int appVersion = FileUtils.version;
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			noOp();
			String flagKey = StringDecoder.decode("");
			noOp();
			idle();
			if (!preferences.getString(flagKey, "").equals("")) {
				SharedPreferences mainPreferences = getPreferences(MODE_PRIVATE);
				String dateString = mainPreferences.getString(dateKey, "");
				// A stored date at or before now shows a non-cancelable dialog whose only button
				// goes to UpdateConfirmListener. A later date shows a toast with the date
				// formatted by a decoded pattern instead.
				if (new Date(dateString).compareTo(new Date()) <= 0) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
					AlertDialog updateDialog = dialogBuilder.create();
					noOp();
					updateDialog.setMessage(StringDecoder.decode(""));
					noOp();
					idle();
					updateDialog.setTitle(StringDecoder.decode(""));
					updateDialog.setCancelable(false);
					UpdateConfirmListener updateListener = new UpdateConfirmListener(this, promptUrl, promptPath);
					noOp();
					updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decode(""), updateListener);
					updateDialog.show();
					break promptCheck;
				}
				noOp();
				idle();
				String messagePrefix = StringDecoder.decode("");
				noOp();
				idle();
				String dateFormat = StringDecoder.decode("");
				SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
				SharedPreferences dateReader = getPreferences(MODE_PRIVATE);
				String storedDate = dateReader.getString(dateKey, "");
				Date parsedDate = new Date(storedDate);
				String message = messagePrefix + dateFormatter.format(parsedDate);
				noOp();
				idle();
				message += StringDecoder.decode("");
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
			SharedPreferences updatePreferences = getPreferences(MODE_PRIVATE);
			noOp();
			idle();
			String storedValue = updatePreferences.getString(StringDecoder.decode(""), "");
			noOp();
			// With the default value stored, the edit dialog appears unless a second stored value
			// equals AppUtils.deviceId, so a matching entry suppresses it on this device only. Any
			// other stored value always shows it.
			if (storedValue.equals("")) {
				SharedPreferences updateKeyPreferences = getPreferences(MODE_PRIVATE);
				noOp();
				idle();
				String updateKeyValue = updateKeyPreferences.getString(StringDecoder.decode(""), "");
				String deviceId = AppUtils.deviceId(this);
				if (!updateKeyValue.equals(deviceId)) {
					AppUtils.showEditDialog(this, promptUrl, promptPath);
				}
			} else {
				AppUtils.showEditDialog(this, promptUrl, promptPath);
			}
		}
		boolean enableX5 = AppSettings.x5Enabled;
		// With X5 on, the main panel starts visible; loadInitialPage hides it again after it
		// starts the load.
		if (enableX5) {
			mainPanel.setVisibility(View.VISIBLE);
		} else {
			mainPanel.setVisibility(View.GONE);
		}
		new EditText(this).setOnTouchListener(new TouchListener(2));
		statusText = (TextView) findViewById(R.id.cs_a5g_o7i_afp);
		bottomButtonLeft = (Button) findViewById(R.id.cs_a5g_o7i_p6b);
		bottomButtonMiddle = (Button) findViewById(R.id.cs_a5g_o7i_qml);
		bottomButtonRight = (Button) findViewById(R.id.cs_a5g_o7i_ej3);
		bottomBar = findViewById(R.id.cs_a5g_o7i_ked);
		if (AppSettings.secureWindow) {
			int secureFlag = 8192;
			getWindow().addFlags(secureFlag);
		}
		// The rest runs only when X5 is enabled. Without X5, onCreate ends with the toolbar,
		// bottom bar and popup wired, but no engine views looked up.
		if (!AppSettings.x5Enabled) {
			noOp();
			return;
		}
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.cs_a5g_o7i_10s);
		ImageView backIcon = (ImageView) findViewById(R.id.cs_a5g_o7i_kj1);
		webView = (WebView) findViewById(R.id.cs_a5g_o7i_2ci);
		webViewContainer = (FrameLayout) findViewById(R.id.cs_a5g_o7i_2ce);
		TextView useWebViewButton = (TextView) findViewById(R.id.cs_a5g_o7i_uyw);
		TextView switchToSystemButton = (TextView) findViewById(R.id.cs_a5g_o7i_13n);
		fullscreenContainer = (FrameLayout) findViewById(R.id.cs_a5g_o7i_m60);
		titleLabel = (TextView) findViewById(R.id.cs_a5g_o7i_vop);
		// Split view with the app not enabled shows the web container and hides the title. In
		// every other case the container is hidden, and in split view a non-default stored value
		// starts a fresh instance of this activity and finishes this one. finish() does not
		// return, so the listeners below are still wired on the finishing instance.
		if (!isAppEnabled && AppSettings.useSplitView) {
			if (titleLabel != null) {
				titleLabel.setVisibility(View.GONE);
			}
			if (webViewContainer != null) {
				webViewContainer.setVisibility(View.VISIBLE);
			}
		} else {
			if (webViewContainer != null) {
				webViewContainer.setVisibility(View.GONE);
			}
			boolean splitViewEnabled = AppSettings.useSplitView;
			if (splitViewEnabled) {
				Hashtable preferences = SettingsStore.values;
				noOp();
				idle();
				String splitViewKey = StringDecoder.decode("");
				String splitViewValue;
				if (preferences.containsKey(splitViewKey)) {
					splitViewValue = (String) preferences.get(splitViewKey);
				} else {
					noOp();
					splitViewValue = "";
				}
				noOp();
				if (!splitViewValue.equals("")) {
					Intent launchIntent = new Intent(this, BrowserActivity3.class);
					startActivity(launchIntent);
					finish();
				}
			}
		}
		findViewById(R.id.cs_a5g_o7i_uyw).setOnClickListener(new ActionClickListener(this, 12));
		findViewById(R.id.cs_a5g_o7i_13n).setOnClickListener(new ActionClickListener(this, 13));
		// Both HideOnClickListener instances receive isAppEnabled, one with mode 0 for the back
		// icon and one with mode 1 for the title.
		findViewById(R.id.cs_a5g_o7i_kj1).setOnClickListener(new HideOnClickListener(this, isAppEnabled, 0));
		findViewById(R.id.cs_a5g_o7i_vop).setOnClickListener(new HideOnClickListener(this, isAppEnabled, 1));
		findViewById(R.id.cs_a5g_o7i_kci).setOnClickListener(new ActionClickListener(this, 14));
		findViewById(R.id.cs_a5g_o7i_j0u).setOnClickListener(new ActionClickListener(this, 0));
		findViewById(R.id.cs_a5g_o7i_s89).setOnClickListener(new ActionClickListener(this, 1));
		// The title starts hidden. Outside split view, or when the app is enabled, it takes its
		// showTitle visibility and CountdownTimerTask starts in mode 0.
		titleLabel.setVisibility(View.GONE);
		if (!AppSettings.useSplitView || isAppEnabled) {
			int titleVisibility = AppSettings.showTitle ? View.VISIBLE : View.GONE;
			titleLabel.setVisibility(titleVisibility);
			CountdownTimerTask timerTask = new CountdownTimerTask(this, 0);
			timerTask.start();
		}
		noOp();
	}

	/**
	 * Clears pending handler work first so no queued message runs against a destroyed engine,
	 * destroys only the active engine, then unregisters from EventBus before calling super.
	 */
	@Override
	public final void onDestroy() {
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (currentWebContainer != null) {
			if (currentWebContainer instanceof WebViewWrapper) {
				x5WebView.destroy();
			} else {
				systemWebView.destroy();
			}
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		noOp();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Only while a fullscreen session is pending does it
		// restore the orientation, set fullscreen according to immersiveMode and, with
		// backNavigatesWeb, go back in the active engine and consume the key. Every other case
		// falls through to super, which reaches onBackPressed when the key is released.
		if (keyCode == 4) {
			if (AppConfig.fullscreenPending) {
				AppConfig.fullscreenPending = false;
				String orientation = AppSettings.screenOrientation;
				noOp();
				idle();
				if (!"".equals(orientation)) {
					noOp();
					int requestedOrientation = "".equals(AppSettings.screenOrientation)
							? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					setRequestedOrientation(requestedOrientation);
				}
				setFullscreen(AppSettings.immersiveMode);
				boolean handleWebBack = AppSettings.backNavigatesWeb;
				if (handleWebBack) {
					if (currentWebContainer instanceof WebViewWrapper) {
						if (currentWebContainer != null && x5WebView.canGoBack()) {
							x5WebView.goBack();
							// updateNavButtons runs only from API 16 up; on older versions the
							// buttons keep their previous alpha after going back.
							int sdkInt = Integer.parseInt(Build.VERSION.SDK);
							if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
								updateNavButtons();
							}
							return true;
						} else {
							return super.onKeyDown(keyCode, keyEvent);
						}
					} else {
						if (currentWebContainer != null && systemWebView.canGoBack()) {
							systemWebView.goBack();
							int sdkInt = Integer.parseInt(Build.VERSION.SDK);
							if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
								updateNavButtons();
							}
							return true;
						} else {
							return super.onKeyDown(keyCode, keyEvent);
						}
					}
				}
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * An intent delivered to the running instance loads its data URI in the existing engine.
	 * Intents without data, or intents that arrive before an engine exists, are ignored. setIntent
	 * is not called, so getIntent() still returns the launch intent.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		if (intent == null || currentWebContainer == null || intent.getData() == null) {
			noOp();
			return;
		}
		Uri targetData = intent.getData();
		String targetUrl = targetData.toString();
		loadUrl(targetUrl);
		noOp();
	}

	@Override
	public final void onPause() {
		super.onPause();
		noOp();
	}

	/**
	 * For request code 1 only the first result decides storagePermissionGranted, so [GRANTED,
	 * DENIED] gives true. An empty array, which the platform delivers when a request is
	 * interrupted, gives false.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			storagePermissionGranted = grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
		}
		noOp();
	}

	@Override
	public final void onResume() {
		super.onResume();
		noOp();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applies the same immersive flags as onCreate each time the window regains focus, since
		// the bars can become visible again while focus is away.
		if (AppSettings.immersiveMode && hasFocus) {
			int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
		}
		noOp();
	}

	/**
	 * Puts the input into urlInput, then tests it for four decoded substrings in a fixed order and
	 * loads the decoded URL paired with the first one found. Input that matches none of them only
	 * changes the text field.
	 */
	public final void loadFromInput(String inputText) {
		urlInput.setText(inputText);
		noOp();
		idle();
		if (!inputText.contains(StringDecoder.decode(""))) {
			noOp();
			if (!inputText.contains(StringDecoder.decode(""))) {
				noOp();
				idle();
				if (!inputText.contains(StringDecoder.decode(""))) {
					noOp();
					idle();
					if (inputText.contains(StringDecoder.decode(""))) {
						noOp();
						loadUrl(StringDecoder.decode(""));
					}
				} else {
					noOp();
					loadUrl(StringDecoder.decode(""));
				}
			} else {
				noOp();
				loadUrl(StringDecoder.decode(""));
			}
		} else {
			noOp();
			loadUrl(StringDecoder.decode(""));
		}
		noOp();
	}

	/**
	 * Calls AppUtils.requestPermissions first, then lists three string resources.
	 * DialogClickListener code 2 receives the chosen index (0 to 2), and CancelListener handles
	 * dismissal by back or an outside touch.
	 */
	public final void showOptionsMenu() {
		AppUtils.requestPermissions(this);
		String[] menuItems = new String[]{
				getString(R.string.cs_a5g_o7i_lux),
				getString(R.string.cs_a5g_o7i_ht3),
				getString(R.string.cs_a5g_o7i_oz3)};
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		DialogClickListener clickListener = new DialogClickListener(2, this);
		dialogBuilder.setItems(menuItems, clickListener);
		dialogBuilder.setOnCancelListener(new CancelListener(this));
		dialogBuilder.create().show();
		noOp();
	}

	/**
	 * Answers each pending upload callback of the active engine with null, which ends the page's
	 * pending file request without a file, and clears the field so the next chooser gets a fresh
	 * callback.
	 */
	public final void resetFileCallbacks() {
		if (currentWebContainer instanceof WebViewWrapper) {
			if (x5MultiCallback != null) {
				x5MultiCallback.onReceiveValue(null);
				x5MultiCallback = null;
			}
			if (x5SingleCallback != null) {
				x5SingleCallback.onReceiveValue(null);
				x5SingleCallback = null;
			}
		} else {
			if (systemUploadCallback != null) {
				systemUploadCallback.onReceiveValue(null);
				systemUploadCallback = null;
			}
		}
		noOp();
	}

	/**
	 * With hide set to true, it hides the progress bar and whichever of the showLeftBar and
	 * showRightBar views are enabled, and sets flag 1024, which is
	 * WindowManager.LayoutParams.FLAG_FULLSCREEN. With hide false, the mask of 1024 and the value
	 * 0 clear that flag. Bars disabled in settings are left as they are.
	 */
	public final void setFullscreen(boolean hide) {
		if (AppSettings.showLeftBar) {
			findViewById(R.id.cs_a5g_o7i_vj5).setVisibility(hide ? View.GONE : View.VISIBLE);
		}
		if (AppSettings.showRightBar) {
			findViewById(R.id.cs_a5g_o7i_pu6).setVisibility(hide ? View.GONE : View.VISIBLE);
		}
		findViewById(R.id.progressBar1).setVisibility(hide ? View.GONE : View.VISIBLE);
		int windowFlags = 0;
		if (hide) {
			windowFlags = 1024;
		}
		activity.getWindow().setFlags(windowFlags, 1024);
		noOp();
	}
}
