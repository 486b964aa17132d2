/*
 * Routes a choice from the empty-slot menu to the picker for that slot's index: item 0 picks a
 * contact to dial, 1 a contact to message, 2 an app, and 3 opens the switcher dialog. Any other
 * index does nothing, and the dialog is not dismissed here.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import net.renrira.launcher.app.whitespot.slot.AppSlot;
import net.renrira.launcher.app.whitespot.slot.ContactSlotDial;
import net.renrira.launcher.app.whitespot.slot.ContactSlotMsg;
import net.renrira.launcher.app.whitespot.slot.EmptySlot;
import net.renrira.launcher.app.whitespot.slot.UtilitySlot;

public class SlotDialogClickListener implements DialogInterface.OnClickListener {
    final EmptySlot slot;
    final Activity activity;

    public SlotDialogClickListener(EmptySlot slot, Activity activity) {
        super();
        this.slot = slot;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // These indexes must follow the order of the entries in the dialog that uses this
        // listener.
        switch (which) {
            case 0:
                ContactSlotDial.startDialPick(slot.index, activity);
                break;

            case 1:
                ContactSlotMsg.startMsgPick(slot.index, activity);
                break;

            case 2:
                AppSlot.showAppPicker(slot.index, activity);
                break;

            case 3:
                UtilitySlot.showSwitcherDialog(slot.index, activity);
                break;
        }
    }
}
