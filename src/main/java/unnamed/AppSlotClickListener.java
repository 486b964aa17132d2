/*
 * Handles a pick from a dialog list of activities. The clicked position indexes into resolveInfos,
 * and the chosen activity's package and class name become an AppSlot assigned to slotId on behalf
 * of the activity. The list must be in the same order as the dialog's items.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

import net.renrira.launcher.app.whitespot.slot.AppSlot;
import net.renrira.launcher.app.whitespot.slot.Slot;

public final class AppSlotClickListener implements DialogInterface.OnClickListener {

    /**
     * Raw list whose elements are cast to ResolveInfo on each click.
     */
    final List resolveInfos;
    final int slotId;
    final Activity activity;

    public AppSlotClickListener(List resolveInfos, int slotId, Activity activity) {
        this.resolveInfos = resolveInfos;
        this.slotId = slotId;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as the list index, so a position outside the list throws
        // IndexOutOfBoundsException before the try block.
        ResolveInfo info = (ResolveInfo) resolveInfos.get(which);
        try {
            AppSlot appSlot = new AppSlot(slotId, info.activityInfo.packageName, info.activityInfo.name);
            // An ActivityNotFoundException here is caught and logged, leaving the slot
            // unassigned.
            Slot.assignSlot(slotId, appSlot, null, activity);
        } catch (ActivityNotFoundException e) {
            Log.w("AppSlotClickListener", "Activity not found: " + info.activityInfo.name, e);
        }
    }
}
