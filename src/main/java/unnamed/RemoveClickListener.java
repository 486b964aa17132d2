/*
 * Dialog click listener bound to a WhiteSpotActivity: the positive button hands the activity to an
 * UninstallThread, which starts the uninstall of the activity's own package.
 */
package unnamed;

import android.content.DialogInterface;

import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class RemoveClickListener implements DialogInterface.OnClickListener {
	final WhiteSpotActivity activity;

	public RemoveClickListener(WhiteSpotActivity whiteSpotActivity) {

		this.activity = whiteSpotActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button starts the uninstall, on a new thread; any other button just
		// dismisses the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Create a new thread.
			Thread t = new UninstallThread(this);
			// The dialog is not dismissed on this path.
			t.start();
		} else {
			dialog.dismiss();
		}
	}
}
