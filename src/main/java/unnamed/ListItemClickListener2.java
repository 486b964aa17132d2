package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class ListItemClickListener2 implements DialogInterface.OnClickListener {
	final DownloadCallback2 target;
	final int position;
	final EntryList item;
	final long firstId;
	final long secondId;
	final Activity activity;

	public ListItemClickListener2(DownloadCallback2 target2, int position, EntryList item, long firstId,
			long secondId, Activity activity) {
		super();

		this.target = target2;
		this.position = position;
		this.item = item;
		this.firstId = firstId;
		this.secondId = secondId;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the chosen list index into item.entries. The other fields pass through
		// unchanged, and the dialog is dismissed after the callback returns.
		target.onDownloadUpdate(position, item.name, (String) item.entries.get(which), firstId, secondId, activity);
		dialog.dismiss();
	}
}
