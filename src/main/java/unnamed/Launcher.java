package unnamed;

import android.content.DialogInterface;

import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class Launcher implements DialogInterface.OnClickListener {
	final WhiteSpotActivity activity;

	public Launcher(WhiteSpotActivity whiteSpotActivity) {

		this.activity = whiteSpotActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button starts the download, on a new thread; any other button just
		// dismisses the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Create a new thread.
			Thread t = new LauncherThread(this);
			t.start();
		} else {
			dialog.dismiss();
		}
	}
}
