/*
 * Base for slots bound to one contact's phone number, with the shared flow for picking that
 * contact. startPick records the target slot in the static pendingSlot and opens the contacts
 * picker with a request code. handlePickResult reads the picked contact's name, id, photo id and
 * non-empty numbers into a PickedContact and returns the slot. pickPhoneNumber then passes a
 * single number straight to the listener, or shows a choice dialog otherwise. Subclasses supply
 * title, badge and launch, and use loadIcon for a rounded contact photo.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.BitmapUtils;
import unnamed.BitmapWrapperDrawable;
import unnamed.DialogBuilder;
import unnamed.PhoneNumberClickListener;
import unnamed.PhoneNumberListener;
import unnamed.PickedContact;

public abstract class ContactSlot extends Slot {

	protected String name;
	protected String phone;
	protected long contactId = -1;
	protected long photoId = -1;

	/**
	 * Static so the value survives from startPick to the later activity result. -1 means no pick
	 * is waiting, and handlePickResult resets it before every return.
	 */
	public static int pendingSlot = -1;

	static void startPick(int slotIndex, Activity activity, int actionCode) {
		// A negative slot or missing activity starts nothing and leaves pendingSlot unchanged.
		if (slotIndex < 0 || activity == null) {
			return;
		}
		Intent itemIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// Set before starting, and stays set if no picker activity exists, until the next
		// handlePickResult clears it.
		ContactSlot.pendingSlot = slotIndex;
		try {
			activity.startActivityForResult(itemIntent, actionCode);
		} catch (Exception e) {
			// Activity not found.
		}
	}

	// return the slot selected, if no contact picked, return -1
	public static int handlePickResult(Activity activity, Intent data, PickedContact contact) {
		// A cancelled pick returns no data, so the pending slot is cleared and -1 is returned.
		if (pendingSlot == -1 || data == null || data.getData() == null) {
			pendingSlot = -1;
			return -1;
		}
		int slotIndex = pendingSlot;
		pendingSlot = -1;
		final Uri contactData = data.getData();
		final ContentResolver cr = activity.getContentResolver();
		// Columns are read by index in this order: 0 name, 1 id, 2 photo id.
		final Cursor c = cr.query(contactData, new String[] { Contacts.DISPLAY_NAME, Contacts._ID, Contacts.PHOTO_ID }, null, null, null);
		if (!c.moveToFirst()) {
			c.close();
			pendingSlot = -1;
			return -1;
		}
		// do/while(false) runs the body once, and cursor c is closed inside it after the phone
		// query.
		do {
			String name = c.getString(0);
			final Long contactId = c.getLong(1);
			final Long photoId = c.getLong(2);
			// Numbers are matched by contact id. Null or empty numbers are skipped, so phones may
			// end up empty.
			final Cursor pc = cr.query(Phone.CONTENT_URI, new String[] {Phone.NUMBER}, Phone.CONTACT_ID + " = " + contactId, null, null);
			List<String> phones = new ArrayList<String>();
			while (pc.moveToNext()) {
				String phoneNum = pc.getString(0);
				if (phoneNum != null && phoneNum.length() > 0) {
					phones.add(phoneNum);
				}
			}
			pc.close();
			c.close();
			// The caller's PickedContact is filled in place; the return value carries only the
			// slot index.
			contact.name = name;
			contact.phones = phones;
			contact.contactId = contactId;
			contact.photoId = photoId;
		} while(false);

		return slotIndex;
	}

	/**
	 * Passes the contact's only phone number to the listener, or lets the user
	 * choose one of several numbers in a dialog.
	 *
	 * @param slotIndex picked slot index
	 * @param activity  calling activity
	 * @param contact the picked contact
	 * @param onPhoneNumberSelectedListener listener to be called when select option from pop-up dialog.
	 */
	public static void pickPhoneNumber(final int slotIndex, final Activity activity, PickedContact contact, PhoneNumberListener onPhoneNumberSelectedListener) {
		long contactId = contact.contactId;
		long photoId = contact.photoId;
		int listSize = contact.phones.size();
		// Any count other than one, including zero, goes to the dialog, so a contact with no
		// numbers gets an empty list.
		if (listSize == 1) {
			String phoneNum = (String) contact.phones.get(0);
			// Without a display name, the number itself becomes the title.
			String itemName = contact.name == null ? phoneNum : contact.name;
			onPhoneNumberSelectedListener.onPhoneNumberSelected(slotIndex, itemName, phoneNum, contactId, photoId, activity);
		} else {
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(R.string.slot_contact_pick_phone_num_title);
			CharSequence[] items = new CharSequence[listSize];
			for (int i = 0; i < listSize; i++) {
				items[i] = (CharSequence) contact.phones.get(i);
			}
			// The first number starts checked, and the choice goes to the listener through
			// PhoneNumberClickListener.
			builder.setSingleChoiceItems(items, 0, new PhoneNumberClickListener(onPhoneNumberSelectedListener, slotIndex, contact, contactId, photoId, activity)).show();
		}
	}

	protected ContactSlot(int index, String name, String phone, long contactId, long photoId) {
		super(index);
		this.name = name;
		this.phone = phone;
		this.contactId = contactId;
		this.photoId = photoId;
	}

	@Override
	protected String serialize() {
		// Produces "class <subclass>::name::phone::contactId::photoId", so the concrete slot type
		// is kept with the data.
		return getClass().toString() + "::" + name + "::" + phone + "::" + contactId + "::" + photoId;
	}

	@Override
	protected Drawable loadIcon() {
		Bitmap bm = BitmapUtils.loadContactPhoto(App.appContext, contactId, photoId);
		if (bm != null) {
			float cornerRadius = 12f;
			Resources res = App.appContext.getResources();
			int size = (int) res.getDimension(R.dimen.list_icon_sidelength);
			// Only photos wider than the list icon side are cropped, to a square of that side from
			// the top left. Smaller photos keep their size.
			if (size < bm.getWidth()) {
				bm = BitmapUtils.createBitmapSafe(bm, 0, 0, size, size, null, true);
			}
			bm = BitmapUtils.toRoundedCorners(bm, cornerRadius);
			return new BitmapWrapperDrawable(bm);
		}
		// null tells subclasses to fall back to their own default icon.
		return null;
	}

}
