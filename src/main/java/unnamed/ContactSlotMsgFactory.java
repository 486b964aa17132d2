/*
 * Message-slot counterpart of ContactSlotDialFactory: it builds a ContactSlotMsg from the chosen
 * number and assigns it at the same index, with null as the third argument.
 */
package unnamed;

import android.app.Activity;

import net.renrira.launcher.app.whitespot.slot.ContactSlotMsg;
import net.renrira.launcher.app.whitespot.slot.Slot;

public final class ContactSlotMsgFactory implements PhoneNumberListener {
    @Override
    public void onPhoneNumberSelected(int index, String name, String phone, long contactId, long photoId, Activity activity) {
        ContactSlotMsg m = new ContactSlotMsg(index, name, phone, contactId, photoId);

        Slot.assignSlot(index, m, null, activity);
    }
}
