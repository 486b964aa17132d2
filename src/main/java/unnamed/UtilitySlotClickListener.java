/*
 * Turns a choice in the switcher dialog into a utility slot. The item index picks a Switcher
 * subclass, which is wrapped in a UtilitySlot for the stored slot index and passed to
 * Slot.assignSlot. The new slot is then unregistered and the dialog dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import net.renrira.launcher.app.whitespot.slot.Slot;
import net.renrira.launcher.app.whitespot.slot.UtilitySlot;

public final class UtilitySlotClickListener implements DialogInterface.OnClickListener {
    final int slotIndex;
    final Activity activity;

    public UtilitySlotClickListener(int slotIndex, Activity activity) {
        super();
        this.slotIndex = slotIndex;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Switcher switcher;
        // Item order is Wi-Fi, mobile data, ringer, airplane mode, auto-rotate, Bluetooth; these
        // indexes are separate from the resource ids that createSwitcher matches.
        switch (which) {
            case 0:
                // Constructing any Switcher registers its broadcast receiver on the activity right
                // away.
                switcher = new WifiToggle(activity);
                break;

            case 1:
                switcher = new MobileDataSwitcher(activity);
                break;

            case 2:
                switcher = new RingerSwitcher(activity);
                break;

            case 3:
                switcher = new AirplaneModeSwitcher(activity);
                break;

            case 4:
                switcher = new AutoRotateSwitcher(activity);
                break;

            case 5:
                switcher = new BluetoothToggle(activity);
                break;

            default:
                switcher = null;
        }

        UtilitySlot utilitySlot = switcher != null ? new UtilitySlot(slotIndex, switcher) : null;
        Slot.assignSlot(slotIndex, utilitySlot, null, activity);
        // The panel has loaded its own copy of the saved slot.
        utilitySlot.unregister();
        dialog.dismiss();
    }
}
