/*
 * Reacts to the end of an update download on behalf of WhiteSpotActivity. Each callback first
 * sends message 5 to the activity's handler and clears its download info. A stop records the
 * checksum and file name in preferences, a finish sets the install-source flag and installs the
 * APK, and a failure maps the error code to a toast message.
 */
package unnamed;

import android.content.Context;

import net.renrira.launcher.app.whitespot.R;
import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class DownloadCallback implements DownloadListener {
    final WhiteSpotActivity activity;
    final UpdateInfo info;
    final Context context;

    public DownloadCallback(WhiteSpotActivity activity, UpdateInfo info, Context context) {
        super();
        this.activity = activity;
        this.info = info;
        this.context = context;
    }

    @Override
    public void onStop() {
        WhiteSpotActivity.getHandler(activity).sendEmptyMessage(5);
        // The checksum and the built APK name are kept in preferences; unlike the other two
        // callbacks, the downloading flag is not cleared here.
        PrefsUtil.putString(activity, "last_downloading_checksum", info.getChecksum());
        PrefsUtil.putString(activity, "last_downloading_filename", UpgradeHelper.buildApkName(info));
        WhiteSpotActivity.setDownloadInfo(activity, null);
    }

    @Override
    public void onDownloadFinished() {
        WhiteSpotActivity.getHandler(activity).sendEmptyMessage(5);
        WhiteSpotActivity.setDownloadInfo(activity, null);
        WhiteSpotActivity.setDownloadingState(activity, false);
        PrefsUtil.putBoolean(context, "IS_INSTALL_LAUNCHER_FROM_WHITESPOT", true);
        AppUtils.installApk(activity, UpgradeHelper.getApkFile(info));
    }

    @Override
    public void onDownloadFailed(int errorCode) {
        WhiteSpotActivity.getHandler(activity).sendEmptyMessage(5);
        WhiteSpotActivity.setDownloadInfo(activity, null);
        WhiteSpotActivity.setDownloadingState(activity, false);
        int errorResId;
        // Codes 7, 2 or 3, and 1 or 5 pick specific messages; any other code, such as 4 or 6,
        // falls to the generic download_error text.
        switch (errorCode) {
            case 7:
                errorResId = R.string.download_error_validatefile;
                break;

            case 2:
            case 3:
                errorResId = R.string.download_error_connection;
                break;

            case 1:
            case 5:
                errorResId = R.string.download_error_savefile;
                break;

            default:
                errorResId = R.string.download_error;
                break;
        }

        Dialogs.showToast(context, errorResId);
    }
}
