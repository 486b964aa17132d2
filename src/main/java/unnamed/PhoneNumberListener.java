/*
 * Implemented by the slot factories. The caller supplies the slot index, the contact's name and
 * chosen number, its two ids and the activity the slot is assigned in.
 */
package unnamed;

import android.app.Activity;

/**
 * Called with the phone number chosen for a contact slot.
 */
public interface PhoneNumberListener {

    public void onPhoneNumberSelected(int slotIndex, String name, String phone, long contactId, long photoId, Activity activity);
}
