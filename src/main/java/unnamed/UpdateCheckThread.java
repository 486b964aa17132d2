/*
 * Background thread that runs an upgrade check, stores the result on the activity, and reports
 * through the activity's handler. It sends message 1 when download info was found, and message 2
 * when it was not or when the check threw.
 */
package unnamed;

import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class UpdateCheckThread extends Thread {
	final WhiteSpotActivity activity;

	public UpdateCheckThread(WhiteSpotActivity whiteSpotActivity) {
		super();

		this.activity = whiteSpotActivity;
	}

	@Override
	public void run() {
		try {
			// The check runs off the UI thread, and the result is read back through
			// getDownloadInfo.
			WhiteSpotActivity.setDownloadInfo(activity, UpgradeHelper.checkUpgrade(activity, "com.qihoo360.launcher", "102168"));
			if (WhiteSpotActivity.getDownloadInfo(activity) != null) {
				WhiteSpotActivity.getHandler(activity).sendEmptyMessage(1);
			} else {

				WhiteSpotActivity.getHandler(activity).sendEmptyMessage(2);
				// The not-found path and the exception path both clear the downloading state; the
				// found path leaves it as it was.
				WhiteSpotActivity.setDownloadingState(activity, false);
			}
		} catch (Exception e) {
			WhiteSpotActivity.getHandler(activity).sendEmptyMessage(2);

			// Clears the downloading state.
			WhiteSpotActivity.setDownloadingState(activity, false);
		}
	}
}
