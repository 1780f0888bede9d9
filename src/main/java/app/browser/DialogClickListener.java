/*
 * Handles dialog button presses, where the mode chooses both the action and the type the target is
 * cast to. Modes 0 and 1 ask for storage access, 2 answers a camera-or-file choice, and 3 quits.
 * Any other mode expects a UrlResolveTask and downloads its URL on a background thread. A mode
 * paired with the wrong target type fails with a ClassCastException.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

import app.dialog2.UrlLookup;
import app.task.DelayedCallback;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final Object target;

	public DialogClickListener(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0: {
				BrowserActivity3 activity = (BrowserActivity3) target;
				// Opens the system screen for granting all-files access; the package URI selects
				// this app's entry there.
				Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
						Uri.fromParts("package", activity.getPackageName(), null));
				activity.startActivity(intent);
				return;
			}
			// Here the target only has to be an Activity, not a BrowserActivity3.
			case 1:
				((Activity) target).requestPermissions(new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
				return;
			case 2: {
				BrowserActivity3 activity = (BrowserActivity3) target;
				dialog.dismiss();
				// which is the index of the chosen item: 0 takes a photo, 1 picks files, and any
				// other value clears the pending callbacks.
				if (which == 0) {
					File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					// The file name is the current time in milliseconds, so each capture gets its
					// own file.
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					// The camera writes to the URI passed as EXTRA_OUTPUT instead of returning the
					// image, so the URI is kept on the activity to be read back after request 11
					// returns.
					activity.cameraImageUri = FileProvider.getUriForFile(activity,
							activity.getPackageName() + StringDecoder.decode(""), file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
					activity.startActivityForResult(intent, 11);
				} else if (which == 1) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("*/*");
					// Any type, several files at once; the result comes back under request code
					// 10000.
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
					activity.startActivityForResult(intent, 10000);
				} else {
					activity.resetFileCallbacks();
				}
				return;
			}
			case 3: {
				BrowserActivity3 activity = (BrowserActivity3) target;
				activity.finish();
				// finish alone would leave the process running, so System.exit ends it.
				System.exit(0);
				return;
			}
			default: {
				UrlResolveTask resolveTask = (UrlResolveTask) target;
				// The task's target, source and data fields must hold the browser activity, the
				// dialog's owning activity and the URL.
				final BrowserActivity3 activity = (BrowserActivity3) resolveTask.target;
				final Activity owner = (Activity) resolveTask.source;
				final String url = (String) resolveTask.data;
				// The lookup and the enqueue run on a new thread so the click handler returns at
				// once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String name;
						// A name that UrlLookup.record parsed from a response header takes
						// priority; otherwise the name is derived from the URL itself.
						if (UrlLookup.cache != null && UrlLookup.cache.containsKey(url)) {
							name = UrlLookup.cache.get(url);
						} else {
							name = BrowserActivity3.resolveFileName(url);
						}
						File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						// The task is stored on the activity, replacing any earlier one, and the
						// file lands in the public Downloads directory.
						activity.downloadTask = new DownloadTask.Builder(url, dir).setFilename(name).build();
						activity.downloadTask.enqueue(new DownloadListener2() {
							@Override
							public void taskStart(DownloadTask task) {
							}

							@Override
							public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
								// Only a completed download is reported; errors and cancellations
								// end silently. Because this callback may run off the UI thread,
								// the dialog is posted with runOnUiThread.
								if (cause == EndCause.COMPLETED) {
									owner.runOnUiThread(new DelayedCallback(owner, task.getFile()));
								}
							}
						});
					}
				}).start();
				return;
			}
		}
	}
}
