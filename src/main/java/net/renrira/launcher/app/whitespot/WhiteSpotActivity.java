/*
 * Shows a full-screen preview with an apply button and a remove button, and drives downloading and
 * installing a launcher apk. Apply starts an installed launcher activity named in string resources
 * if it can. Otherwise it installs a downloaded apk whose stored checksum matches, or shows a
 * dialog to begin or acknowledge the download. Listener, thread and handler classes reach back
 * into this activity through the static accessors at the end. The progress dialog is shared state:
 * it is replaced when downloading starts and dismissed on pause, on destroy and when downloading
 * stops.
 */
package net.renrira.launcher.app.whitespot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.ConfirmClickListener;
import unnamed.Dialogs;
import unnamed.DismissOnCancelListener;
import unnamed.DownloadCallback;
import unnamed.IoUtils;
import unnamed.PrefsUtil;
import unnamed.RemoveClickListener;
import unnamed.UpdateCheckThread;
import unnamed.UpdateInfo;
import unnamed.UpgradeHelper;
import unnamed.Utils;
import unnamed.WhiteSpotHandler;

@SuppressLint("HandlerLeak")
public class WhiteSpotActivity extends Activity implements View.OnClickListener {

	protected int mode = 1;

	public ProgressDialog progressDialog;
	/**
	 * Read by onApplyClicked to choose the dialog texts and the flag given to its listener.
	 */
	private boolean downloading = false;
	/**
	 * Messages posted here are handled by WhiteSpotHandler, which holds this activity; the numeric
	 * codes sent below are interpreted there.
	 */
	private Handler handler = new WhiteSpotHandler(this);
	/**
	 * Set through setDownloadInfo; applyDownloaded cannot proceed while it is null.
	 */
	private UpdateInfo downloadInfo;

	private ImageView previewView;
	private Button removeButton;
	private View applyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.preview);
		bindLabels();
		removeButton = (Button) findViewById(R.id.theme_remove);
		removeButton.setOnClickListener(this);
		applyButton = findViewById(R.id.theme_apply_single);
		applyButton.setOnClickListener(this);
		previewView = (ImageView) findViewById(R.id.theme_preview);
		// The integer resource is divided by 100, so a value of 80 scales the preview to 0.8
		// before it is fitted to the screen width.
		float scale = ((float) getResources().getInteger(R.integer.scale)) / 100;
		Bitmap src = AppUtils.loadBitmapTryExtensions(this, getPackageName(), "preview/overview");
		Bitmap b = BitmapUtils.scaleToScreenWidth(this, src, scale);
		// Only the scaled bitmap is shown; the source is recycled at once to free its pixels.
		src.recycle();
		previewView.setImageBitmap(b);
	}

	/**
	 * getStringByName returns null when a named string does not exist, so a missing label leaves
	 * its text empty.
	 */
	private void bindLabels() {
		((TextView) findViewById(R.id.theme_name)).setText(getStringByName("app_name"));
		((TextView) findViewById(R.id.theme_info)).setText(getStringByName("author"));
	}

	private boolean launchExistingLauncher() {
		// If an activity class is configured in the string resources,
		// start it and finish the current activity.
		String launcherActivityClass = getStringByName("activityClass_on_enter_when_launcher_exists");
		// A missing class name means there is no launcher to hand over to, so the click falls back
		// to the download flow.
		if (launcherActivityClass == null) {
			return false;
		}
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The package falls back to this app's own package when no package string is
			// configured.
			intent.setClassName(getLauncherPackage(), launcherActivityClass);
			intent.putExtra("EXTRA_START_FROM_EXTERNAL_WHITESPOT", true);
			startActivity(intent);
			finish();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private String getLauncherPackage() {
		String launcherPackage = getStringByName("packageName_on_enter_when_launcher_exists");
		if (launcherPackage == null) {
			launcherPackage = getPackageName();
		}
		return launcherPackage;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted rather than run directly, so the handler's work runs after onResume returns.
		handler.sendEmptyMessage(3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here so a progress dialog does not outlive the visible activity; the field is
		// cleared for later calls.
		Dialogs.dismissProgress(progressDialog, this);
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Dialogs.dismissProgress(progressDialog, this);
		progressDialog = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_remove:
			confirmRemove();
			break;

		// On theme apply button clicked.
		case R.id.theme_apply_single:
			progressDialog = null;
			// The installed launcher is tried first. The download flow runs only if no launcher is
			// installed or it cannot be started.
			if (Utils.isNewLauncherInstalled(this) && launchExistingLauncher()) {
				break;
			}
			onApplyClicked();
			break;
		}
	}

	// Installs the downloaded apk when it is ready; otherwise asks whether to start
	// the download, or tells that the download is already running.
	private void onApplyClicked() {
		if (isDownloadReady(this)) {
			// Clears the downloading state and the stored timestamp before installing.
			setDownloading(false);
			// The -1 default cannot reach here, because isDownloadReady already rejected a missing
			// filename.
			File apkFile = PrefsUtil.fileIn(PrefsUtil.getString(this, "last_downloading_filename", "-1"));
			AppUtils.installApk(this, apkFile);
		} else {
			// Texts and listener flag both depend on the state, so the dialog either offers to
			// begin the download or only reports that one is running.
			boolean isDownloading = downloading;
			String title = getString(isDownloading ? R.string.is_downloading : R.string.download_launcher);
			String message = getString(isDownloading ? R.string.is_downloading_msg : R.string.download_launcher_msg);
			String positive = getString(isDownloading ? android.R.string.ok : R.string.theme_begin_download);
			DialogInterface.OnClickListener posL = new ConfirmClickListener(this, isDownloading);
			DialogInterface.OnCancelListener negL = new DismissOnCancelListener(this);
			Dialogs.showAlertWithPositive(this, title, message, positive, posL, negL);
		}
	}

	/**
	 * Setup download.
	 */
	private void startDownload() {
		// do/while(false) lets each failed check break out to the shared cleanup below. Success
		// returns early and leaves the state to the update check thread.
		do {
			if (!PrefsUtil.isExternalStorageWritable()) {
				Dialogs.showAlert(this, getString(R.string.download_error), getString(R.string.download_error_not_writeable));
				break;
			}
			if (!Utils.isNetworkConnected(this)) {
				Dialogs.showAlert(this, getString(R.string.download_error), getString(R.string.download_checking_connection_failed));
				break;
			}
			new UpdateCheckThread(this).start();
			return;
		} while (false);
		// Reached only when storage is not writable or there is no network: the state is reset and
		// the handler gets code 5.
		setDownloading(false);
		handler.sendEmptyMessage(5);
	}

	protected void confirmRemove() {
		// One listener serves both OK and cancel, so it must tell them apart by the button index
		// it receives.
		DialogInterface.OnClickListener l = new RemoveClickListener(this);
		Dialogs.showAlertWithNegative(this, getString(R.string.theme_remove), getString(R.string.theme_confirm_remove), getString(android.R.string.ok), l, getString(android.R.string.cancel), l);
	}

	private void applyDownloaded(String filename, Context context) {
		UpdateInfo downloadInfo = this.downloadInfo;
		// Without update info there is nothing to download, so the handler gets the same code 5 as
		// a failed start.
		if (downloadInfo == null) {
			handler.sendEmptyMessage(5);
			return;
		}
		UpgradeHelper.downloadUpgrade(WhiteSpotActivity.this, downloadInfo, WhiteSpotActivity.this.getClass(), new DownloadCallback(this, downloadInfo, context));
	}

	private void setDownloading(boolean b) {
		downloading = b;
		if (b) {
			// Any earlier dialog is dismissed first, so only one progress dialog shows at a time.
			Dialogs.dismissProgress(progressDialog, this);
			progressDialog = Dialogs.showProgress(this, getString(R.string.theme_begin_download), getString(R.string.is_downloading), true, true);
		} else {
			// The timestamp is reset to -1, the same no-value marker used for the checksum and
			// filename keys.
			PrefsUtil.putLong(this, "last_downloading_timestamp", -1L);
			Dialogs.dismissProgress(progressDialog, this);
		}
	}

	private static boolean isDownloadReady(Context context) {
		String checksum = PrefsUtil.getString(context, "last_downloading_checksum", "-1");
		String filename = PrefsUtil.getString(context, "last_downloading_filename", "-1");
		// -1 is the default for missing keys, so a download that never stored both values is not
		// ready.
		if ("-1".equals(checksum) || "-1".equals(filename)) {
			return false;
		}
		File file = PrefsUtil.fileIn(filename);
		// An existing file counts as ready only if its checksum matches the stored one.
		return IoUtils.isChecksumEqual(file, checksum);
	}

	private String getStringByName(String name) {
		int id = getResources().getIdentifier(name, "string", getPackageName());
		// getIdentifier returns 0 when no string resource has that name, and callers receive null.
		return id == 0 ? null : getString(id);
	}

	/**
	 * These static accessors give the helper classes access to this activity's private state and
	 * methods.
	 */
	public static Handler getHandler(WhiteSpotActivity activity) {
		return activity.handler;
	}

	public static void startDownloadChecked(WhiteSpotActivity activity) {
		activity.startDownload();
	}

	public static void setDownloadingState(WhiteSpotActivity activity, boolean state) {
		activity.setDownloading(state);
	}

	public static void applyTheme(WhiteSpotActivity activity, String lastFilename, Context context) {
		activity.applyDownloaded(lastFilename, context);
	}

	public static UpdateInfo setDownloadInfo(WhiteSpotActivity activity, UpdateInfo updateInfo) {
		activity.downloadInfo = updateInfo;
		return updateInfo;
	}

	public static UpdateInfo getDownloadInfo(WhiteSpotActivity activity) {
		return activity.downloadInfo;
	}
}
