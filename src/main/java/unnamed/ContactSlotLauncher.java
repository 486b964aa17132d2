package unnamed;

import android.app.Activity;

import net.renrira.launcher.app.whitespot.slot.ContactSlotMsg;
import net.renrira.launcher.app.whitespot.slot.Slot;

public final class ContactSlotLauncher implements DownloadCallback2 {
    @Override
    public void onDownloadUpdate(int id, String name, String number, long contactId, long lastModify, Activity activity) {
        ContactSlotMsg m = new ContactSlotMsg(id, name, number, contactId, lastModify);

        Slot.assignSlot(id, m, null, activity);
    }
}
