/*
 * Handles the confirm button of the upgrade dialog: unless the upgrade is forced, it marks the
 * activity as downloading, sends message 4 to its handler and starts the download; the dialog is
 * dismissed either way.
 */
package unnamed;

import android.content.DialogInterface;

import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    final WhiteSpotActivity activity;
    final boolean forceUpgrade;

    public ConfirmClickListener(WhiteSpotActivity activity, boolean forceUpgrade) {
        super();
        this.activity = activity;
        this.forceUpgrade = forceUpgrade;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!forceUpgrade) {
            WhiteSpotActivity.setDownloadingState(activity, true);
            WhiteSpotActivity.getHandler(activity).sendEmptyMessage(4);
            WhiteSpotActivity.startDownloadChecked(activity);
        }
        dialog.dismiss();

    }
}
