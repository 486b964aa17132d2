/*
 * A placeholder for an unassigned slot. It shows an empty label and background, and when launched
 * it offers a dialog to choose what the slot becomes. serialize returns null, while the other slot
 * kinds return a class-prefixed string.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.DialogBuilder;
import unnamed.SlotDialogClickListener;

public class EmptySlot extends Slot {

	public EmptySlot(int index) {
		super(index);
	}

	@Override
	protected String serialize() {
		return null;
	}

	@Override
	public String getTitle() {
		return App.appContext.getString(R.string.slot_empty_label);
	}

	@Override
	public Drawable loadIcon() {
		return App.appContext.getResources().getDrawable(R.drawable.slot_empty_bg);
	}

	@Override
	public Drawable getBadge() {
		return null;
	}

	@Override
	public void launch(Activity activity) {
		Resources res = activity.getResources();
		// The order of the four choices is the index SlotDialogClickListener receives: 0 call, 1
		// message, 2 app, 3 system.
		String[] choices = new String[4];
		choices[0] = res.getString(R.string.slot_type_call);
		choices[1] = res.getString(R.string.slot_type_message);
		choices[2] = res.getString(R.string.slot_type_app);
		choices[3] = res.getString(R.string.slot_type_system);

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle(R.string.slot_type_choose_title);
		builder.setItems(choices, new SlotDialogClickListener(this, activity));
		builder.show();
	}

}
