/*
 * Shows and changes the system auto-rotate setting as a Switcher. getState reads
 * ACCELEROMETER_ROTATION as 1 or 0, and setSystemState writes it and then broadcasts this class's
 * own action. That action is added to the base class's filter, and onReceive re-reads the setting
 * and hands it to setState.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class AutoRotateSwitcher extends Switcher {
    public AutoRotateSwitcher(Context context) {
        super(context);
    }

    public String getAction() {
        return "ACTION_ACCELEROMETER_ROTATION_CHANGED";
    }

    public int getIconRes(boolean on) {
        return on ? R.drawable.switcher_auto_rotate_state_on
                : R.drawable.switcher_auto_rotate_state_off;
    }

    public int getLabelRes() {
        return R.string.switcher_autorotate;
    }

    /**
     * Any nonzero stored value counts as on (1); a missing setting falls back to 0, off.
     */
    public int getState(Context context) {
        int i = 0;
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0)
            i = 1;
        return i;
    }

    public int getSwitcherId() {
        return App.appContext.getResources().getInteger(R.integer.switcher_autorotate_id);
    }

    public boolean isNotifyEnabled() {
        return true;
    }

    public void onReceive(Context context, Intent intent) {
        setState(context, getState(context));
    }

    /**
     * Writes through the constructor's context, while the broadcast goes out through the passed
     * one; the "state" extra holds the requested value.
     */
    public void setSystemState(Context context, boolean on) {
        Settings.System.putInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1
                : 0);
        Intent intent = new Intent(getAction());
        intent.putExtra("state", on);
        context.sendBroadcast(intent);
    }
}
