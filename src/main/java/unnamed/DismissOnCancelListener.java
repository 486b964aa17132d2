/*
 * Dialog cancel listener that dismisses the cancelled dialog; it keeps the activity passed at
 * construction, and onCancel does not use it.
 */
package unnamed;

import android.content.DialogInterface;

import net.renrira.launcher.app.whitespot.WhiteSpotActivity;

public class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final WhiteSpotActivity activity;

	public DismissOnCancelListener(WhiteSpotActivity whiteSpotActivity) {
		this.activity = whiteSpotActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Closes the dialog as part of handling its cancellation.
		dialog.dismiss();
	}
}
