package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class AutoRotateSwitcher extends Switcher {
    public AutoRotateSwitcher(Context paramContext) {
        super(paramContext);
    }

    public String getAction() {
        // This action name is sent by setSystemState below, so the receiver picks up changes made
        // through this switcher.
        return "ACTION_ACCELEROMETER_ROTATION_CHANGED";
    }

    public int getIconRes(boolean paramBoolean) {
        return paramBoolean ? R.drawable.switcher_auto_rotate_state_on
                : R.drawable.switcher_auto_rotate_state_off;
    }

    public int getLabelRes() {
        return R.string.switcher_autorotate;
    }

    public int getState(Context paramContext) {
        int i = 0;
        // Any non-zero setting counts as on. A missing setting reads as 0, which means off.
        if (Settings.System.getInt(paramContext.getContentResolver(), "accelerometer_rotation", 0) != 0)
            i = 1;
        return i;
    }

    public int getSwitcherId() {
        return App.appContext.getResources().getInteger(R.integer.switcher_autorotate_id);
    }

    public boolean isNotifyEnabled() {
        return true;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        // Re-reads the setting instead of using the intent extra. The reported code is then always
        // 0 or 1, which ends any transition.
        setState(paramContext, getState(paramContext));
    }

    public void setSystemState(Context paramContext, boolean paramBoolean) {
        // Writing Settings.System needs the WRITE_SETTINGS permission. The setting is written
        // before the broadcast, so onReceive reads the new value.
        Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", paramBoolean ? 1
                : 0);
        Intent localIntent = new Intent(getAction());
        localIntent.putExtra("state", paramBoolean);
        paramContext.sendBroadcast(localIntent);
    }
}
