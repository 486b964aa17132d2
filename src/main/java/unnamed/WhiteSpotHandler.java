/*
 * Handler that maps the activity's numbered messages to UI actions. Message 1 applies the download
 * text, 2 shows an error toast, and 3 closes progress and its notification. Message 4 writes a
 * timestamp and repeats itself, while 5 stops it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import net.renrira.launcher.app.whitespot.R;
import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class WhiteSpotHandler extends Handler {
	final WhiteSpotActivity activity;

	public WhiteSpotHandler(WhiteSpotActivity whiteSpotActivity) {
		// The no-arg Handler constructor binds to the creating thread's Looper, so that thread
		// must have one.
		super();

		this.activity = whiteSpotActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			WhiteSpotActivity.applyTheme(activity, activity.getString(R.string.download_launcher_msg), activity);
			break;
		case 2:
			Dialogs.showToast(activity, R.string.download_checking_error);
			// An error also stops the message-4 loop, so the timestamp stops updating.
			WhiteSpotActivity.getHandler(activity).removeMessages(4);
			break;
		case 3:
			Dialogs.dismissProgress(activity.progressDialog, activity);
			// The notification id is the package name's hashCode, so whoever posts the
			// notification must use that same id.
			AppUtils.cancelNotification(activity, activity.getPackageName().hashCode());
			break;
		case 4:
			PrefsUtil.putLong(activity, "last_downloading_timestamp", System.currentTimeMillis());
			// Posting 4 again every 2 seconds keeps the timestamp current until message 2 or 5
			// removes the pending one.
			WhiteSpotActivity.getHandler(activity).sendEmptyMessageDelayed(4, DateUtils.SECOND_IN_MILLIS * 2);
			break;
		case 5:
			WhiteSpotActivity.getHandler(activity).removeMessages(4);
			break;
		}
	}
}
