/*
 * Click listener for a list of a contact's numbers. It forwards the chosen number, together with
 * the slot index, ids and activity it was built with, to a PhoneNumberListener such as the dial or
 * message slot factories.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class PhoneNumberClickListener implements DialogInterface.OnClickListener {
	final PhoneNumberListener listener;
	final int slotIndex;
	final PickedContact contact;
	/**
	 * contactId and photoId are passed on as given here, not read from contact.
	 */
	final long contactId;
	final long photoId;
	final Activity activity;

	public PhoneNumberClickListener(PhoneNumberListener listener, int slotIndex, PickedContact contact, long contactId,
			long photoId, Activity activity) {
		super();

		this.listener = listener;
		this.slotIndex = slotIndex;
		this.contact = contact;
		this.contactId = contactId;
		this.photoId = photoId;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the chosen list index into contact.phones. The other fields pass through
		// unchanged, and the dialog is dismissed after the callback returns.
		listener.onPhoneNumberSelected(slotIndex, contact.name, (String) contact.phones.get(which), contactId, photoId, activity);
		dialog.dismiss();
	}
}
