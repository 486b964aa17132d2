/*
 * Used when a number is picked for a call slot: the name, number and both ids go straight into the
 * ContactSlotDial, and the same index goes to both the slot and assignSlot so they agree.
 */
package unnamed;

import android.app.Activity;

import net.renrira.launcher.app.whitespot.slot.ContactSlotDial;
import net.renrira.launcher.app.whitespot.slot.Slot;

/**
 * Builds a dial contact slot from the chosen number and assigns it at index. The extra argument
 * to assignSlot is null.
 */
public final class ContactSlotDialFactory implements PhoneNumberListener {
    @Override
    public void onPhoneNumberSelected(int index, String name, String phone, long contactId, long photoId, Activity activity) {
        ContactSlotDial contactSlot = new ContactSlotDial(index, name, phone, contactId, photoId);
        Slot.assignSlot(index, contactSlot, null, activity);
    }
}
