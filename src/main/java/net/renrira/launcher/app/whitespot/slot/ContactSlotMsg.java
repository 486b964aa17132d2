/*
 * A contact slot that opens SendMsgActivity for its stored number rather than sending anything
 * itself. Picks use request code 112 and pass the chosen number to ContactSlotMsgFactory. The icon
 * is the contact photo, or a message drawable when there is none.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.ContactSlotMsgFactory;
import unnamed.PickedContact;

public class ContactSlotMsg extends ContactSlot {

	public ContactSlotMsg(int index, String name, String phone, long contactId, long photoId) {
		super(index, name, phone, contactId, photoId);
	}

	public static void startMsgPick(int slotIndex, Activity activity) {
		ContactSlot.startPick(slotIndex, activity, 112);
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public Drawable getBadge() {
		return App.appContext.getResources().getDrawable(R.drawable.contact_msg_icon_s);
	}

	@Override
	protected Drawable loadIcon() {
		// ContactSlot returns null when there is no photo, which selects the message drawable
		// below.
		Drawable bg = super.loadIcon();
		if (bg == null) {
			bg = App.appContext.getResources().getDrawable(R.drawable.contact_msg_icon);
		}
		return bg;
	}

	@Override
	public void launch(Activity activity) {
		// The intent has no NEW_TASK flag, so it relies on the activity context that launch
		// receives.
		Intent intent = new Intent(activity, SendMsgActivity.class);
		// All four stored contact fields travel as extras, and SendMsgActivity must read these
		// same keys.
		intent.putExtra("extra_contract_name", name);
		intent.putExtra("extra_contract_phone_num", phone);
		intent.putExtra("extra_contract_id", contactId);
		intent.putExtra("extra_contract_photo_id", photoId);
		activity.startActivity(intent);
	}

	public static void handleMsgPick(int slotIndex, Activity activity, PickedContact contact) {
		ContactSlot.pickPhoneNumber(slotIndex, activity, contact, new ContactSlotMsgFactory());
	}
}
