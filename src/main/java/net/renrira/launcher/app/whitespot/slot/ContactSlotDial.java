/*
 * A contact slot that calls its stored number when launched. Picking goes through ContactSlot with
 * request code 111, and the chosen number goes to ContactSlotDialFactory. The icon is the contact
 * photo, or a dial drawable when there is none.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.ContactSlotDialFactory;
import unnamed.PickedContact;

public class ContactSlotDial extends ContactSlot {

	public ContactSlotDial(int index, String name, String phone, long contactId, long photoId) {
		super(index, name, phone, contactId, photoId);
	}

	public static void startDialPick(int slotIndex, Activity activity) {
		// The request code 111 separates dial picks from message picks, which use 112.
		ContactSlot.startPick(slotIndex, activity, 111);
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	protected Drawable loadIcon() {
		Drawable d = super.loadIcon();
		if (d == null) {
			d = App.appContext.getResources().getDrawable(R.drawable.contact_dial_icon);
		}
		return d;
	}

	@Override
	public Drawable getBadge() {
		return App.appContext.getResources().getDrawable(R.drawable.contact_dial_icon_s);
	}

	@Override
	public void launch(Activity activity) {
		// ACTION_CALL starts the call at once, which Android allows only with the CALL_PHONE
		// permission. Unlike AppSlot.launch, a failed start is not caught here.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		activity.startActivity(intent);
	}

	public static void handleDialPick(int slotIndex, Activity activity, PickedContact contact) {
		ContactSlot.pickPhoneNumber(slotIndex, activity, contact, new ContactSlotDialFactory());
	}
}
