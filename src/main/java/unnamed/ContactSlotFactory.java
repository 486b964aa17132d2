package unnamed;

import android.app.Activity;

import net.renrira.launcher.app.whitespot.slot.ContactSlotDial;
import net.renrira.launcher.app.whitespot.slot.Slot;

/**
 * Builds a dial contact slot from the callback values and assigns it at index. The extra argument
 * to assignSlot is null.
 */
public final class ContactSlotFactory implements DownloadCallback2 {
    @Override
    public void onDownloadUpdate(int index, String contactName, String extra2, long startTime, long endTime, Activity context) {
        ContactSlotDial contactSlot = new ContactSlotDial(index, contactName, extra2, startTime, endTime);
        Slot.assignSlot(index, contactSlot, null, context);
    }
}
