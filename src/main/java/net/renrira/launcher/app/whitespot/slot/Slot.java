/*
 * Base for the nine items of a panel, each with a position, icon, title, badge and launch action.
 * Slots are saved in the "slots" shared preferences as one string per position, keyed "0" to "8".
 * loadSlots parses each stored string back into a concrete slot and falls back to an empty slot
 * for missing, unknown or unusable entries. assignSlot replaces one position, rewrites all nine
 * entries and tells the calling activity through a reflected onActivityResult. Utility slots hold
 * switch listeners, so arrays loaded only to be saved are released through releaseUtilitySlots.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.Switcher;
import unnamed.Utils;

/**
 * All concrete Slot classes should implement this.
 */
public abstract class Slot {

    /**
     * Kept equal to the slot's position in the array. assignSlot overwrites it when a slot is
     * placed, and UtilitySlot sends it in its refresh broadcast.
     */
    public int index;

    protected Slot(int index)
    {
        this.index = index;
    }

    public int getIndex() { return index; }

    /** Every slot thing can be loaded as an icon with a particular size. */
    protected abstract Drawable loadIcon();
    public abstract String getTitle();
    public abstract Drawable getBadge();
    public abstract void launch(Activity context);

    /*A Slot should be serialized to the format like "<classname>::<param1>::<param2>..." */
    protected abstract String serialize();

    /**
     * Gives the subclass drawable square bounds of getIconSize pixels so callers can draw it
     * directly. loadIcon must therefore return a non-null drawable.
     */
    public final Drawable createIcon() {
        Drawable icon = loadIcon();
        int s = getIconSize();
        icon.setBounds(0, 0, s, s);
        return icon;
    }

    /**
     * A missing key reads as null, and parseSlot turns that into an EmptySlot. Since every
     * parseSlot path returns an object, the array has no null entries.
     */
    public static Slot[] loadSlots() {
        SharedPreferences prefs = getPrefs();
        Slot[] r = new Slot[9];
        for (int i = 0; i < r.length; i++) {
            r[i] = parseSlot(i, prefs.getString(String.valueOf(i), null));
        }
        return r;
    }

    /**
     * index must be 0..8. With a null array, the stored state is reloaded, changed at that one
     * position and written back.
     */
    public static void assignSlot(int index, Slot slot, Slot[] slots, Activity activity) {
        if (slots == null) {
            slots = loadSlots();
            // These slots are only saved, so their switches need not listen.
            releaseUtilitySlots(slots);
        }
        // Both the array entry and the slot's own index are set before saving, so the saved
        // position and the slot agree.
        slots[index] = slot;
        slot.index = index;
        saveSlots(slots);
        // Call onActivityResult on the given activity, if any.
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("EXTRA_KEY_INDEX", index);
            // The request code and result code are both 100, with the changed position under
            // EXTRA_KEY_INDEX. The activity's onActivityResult must recognise this pair to redraw.
            invokeOnActivityResult(activity, 100,
                    100, data);
        }
    }

    /** Stops the switches of slots that are dropped from listening. */
    public static void releaseUtilitySlots(Slot[] slots) {
        for (Slot s : slots) {
            if (s instanceof UtilitySlot) {
                ((UtilitySlot) s).unregister();
            }
        }
    }

    /**
     * Reads the list_icon_sidelength dimension and truncates it to whole pixels. App.appContext
     * must already be set before any icon is created.
     */
    public static int getIconSize() {
        Context ctx = App.appContext;
        return (int) ctx.getResources().getDimension(R.dimen.list_icon_sidelength);
    }

    /**
     * The stored string is split on "::", and the first field is a class tag. It matches either
     * the Class.toString form written by serialize or an alternate literal tag. For example,
     * "class net.renrira.launcher.app.whitespot.slot.AppSlot::com.a::com.a.Main" becomes
     * AppSlot(index, "com.a", "com.a.Main").
     */
    private static Slot parseSlot(int index, String str) {
        if (str == null) {
            return new EmptySlot(index);
        }
        String[] params = str.split("::");
        if (AppSlot.class.toString().equals(params[0])
                || ("class Y".equals(params[0]))) {
            String pckName = params[1];
            String className = params[2];
            // If the AppSlot constructor throws ActivityNotFoundException, the position becomes
            // empty instead of failing the whole load.
            try {
                return new AppSlot(index, pckName, className);
            } catch (ActivityNotFoundException e) {
                return new EmptySlot(index);
            }
        } else if (ContactSlotDial.class.toString().equals(params[0])
                || ("class q".equals(params[0]))) {
            String myName = params[1];
            String myPhone = params[2];
            // Contact entries store name, phone, contact id and photo id, with the last two
            // written as decimal longs.
            long myContactId = Long.valueOf(params[3]);
            long myPhotoId = Long.valueOf(params[4]);
            return new ContactSlotDial(index, myName, myPhone, myContactId, myPhotoId);
        } else if (ContactSlotMsg.class.toString().equals(params[0])
                || ("class aq".equals(params[0]))) {
            String myName = params[1];
            String myPhone = params[2];
            long myContactId = Long.valueOf(params[3]);
            long myPhotoId = Long.valueOf(params[4]);
            return new ContactSlotMsg(index, myName, myPhone, myContactId, myPhotoId);
        } else if (UtilitySlot.class.toString().equals(params[0])
                || ("class F".equals(params[0]))) {
            // A utility entry stores only the switcher id. If createSwitcher returns null for it,
            // control falls through to the empty slot below.
            int switcherId = Integer.valueOf(params[1]);
            Context ctx = App.appContext;
            Switcher switcher = Switcher.createSwitcher(ctx, switcherId);
            if (switcher != null) {
                return new UtilitySlot(index, switcher);
            }
        }
        return new EmptySlot(index);
    }

    /**
     * Every position must be non-null because serialize is called on each. commit writes
     * synchronously, and its boolean result is ignored.
     */
    private static void saveSlots(Slot[] slots) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (int i = 0; i < slots.length; i++) {
            Slot s = slots[i];
            editor.putString(String.valueOf(i), s.serialize());
        }
        editor.commit();
    }

    private static SharedPreferences getPrefs() {
        Context ctx = App.appContext;
        return ctx.getSharedPreferences("slots", Context.MODE_PRIVATE);
    }

    /** Calls the activity's onActivityResult through reflection. */
    private static void invokeOnActivityResult(Activity activity,
                                               int reqCode, int resultCode, Intent data) {
        // An InvocationTargetException from the reflected call is swallowed, so a failing handler
        // does not undo the slots already saved.
        try {
            Utils.invokeMethod(activity,
                    "onActivityResult",
                    new Class<?>[]{Integer.TYPE, Integer.TYPE, Intent.class},
                    new Object[]{reqCode, resultCode, data});
        } catch (InvocationTargetException ignored) {
        }
    }
}
