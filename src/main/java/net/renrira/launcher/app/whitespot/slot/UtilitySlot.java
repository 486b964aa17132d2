/*
 * Panel slot backed by a Switcher toggle. On construction the slot registers itself as the
 * switch's listener. On each refresh callback it broadcasts "intent_refresh_panel" with its
 * position so that cell can be redrawn. It serializes as its class tag plus the switcher id, which
 * Slot.parseSlot uses to rebuild it. showSwitcherDialog lists six toggle labels so the user can
 * pick a new one for a position.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.DialogBuilder;
import unnamed.Switcher;
import unnamed.SwitcherListener;
import unnamed.UtilitySlotClickListener;

public class UtilitySlot extends Slot implements SwitcherListener {
    Switcher switcher;

    public UtilitySlot(int index, Switcher swt) {
        super(index);
        switcher = swt;
        // The switcher now calls back into this slot, so unregister must be called once the slot
        // leaves the panel to stop its receiver.
        switcher.setListener(this);
    }

    public void unregister(){
        switcher.unregisterReceiver();
    }

    @Override
    public Drawable getBadge() {
        return null;
    }

    @Override
    protected String serialize() {
        // For example, switcher id 3 gives "class
        // net.renrira.launcher.app.whitespot.slot.UtilitySlot::3", and parseSlot reads field 1
        // back as the id.
        return getClass().toString() + "::" +switcher.getSwitcherId();
    }


    public static void showSwitcherDialog(int index, Activity activity) {
        // 弹出一个Dialog，上面放几个开关。
        Resources res = activity.getResources();
        // The click listener gets the clicked item's position, so the order of these labels
        // defines which position stands for which toggle.
        final String[] types = {
                res.getString(R.string.switcher_wifi),
                res.getString(R.string.switcher_apn),
                res.getString(R.string.switcher_ringer),
                res.getString(R.string.switcher_air_mode),
                res.getString(R.string.switcher_autorotate),
                res.getString(R.string.switcher_bluetooth)
        };
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(R.string.slot_type_system_dialog_title);

        builder.setItems(types, new UtilitySlotClickListener(index, activity));
        builder.show();
    }

    @Override
    public String getTitle() {
        Context ctx = App.appContext;
        return ctx.getResources().getString(switcher.getLabelRes());
    }

    @Override
    protected Drawable loadIcon() {
        Context ctx = App.appContext;
        return ctx.getResources().getDrawable(switcher.getIcon(ctx));
    }

    @Override
    public void launch(Activity activity){
        switcher.sendRefreshBroadcast(activity);
    }

    @Override
    public void refresh() {
        // index is the slot's current panel position, which assignSlot keeps up to date.
        Intent intent = new Intent("intent_refresh_panel");
        intent.putExtra("extra_refresh_panel_index", index);
        App.appContext.sendBroadcast(intent);
    }
}
