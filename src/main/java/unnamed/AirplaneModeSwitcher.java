package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class AirplaneModeSwitcher extends Switcher {
    public AirplaneModeSwitcher(Context context) {
        super(context);
    }

    public String getAction() {
        // The system airplane-mode broadcast. Receiving it updates state through onReceive.
        return Intent.ACTION_AIRPLANE_MODE_CHANGED;
    }

    public int getIconRes(boolean on) {
        return on ? R.drawable.switcher_air_mode_state_on
                : R.drawable.switcher_air_mode_state_off;
    }

    public int getLabelRes() {
        return R.string.switcher_air_mode;
    }

    public int getState(Context context) {
        int i = 0;
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0)
            i = 1;
        return i;
    }

    public int getSwitcherId() {
        return App.appContext.getResources().getInteger(R.integer.switcher_air_mode_id);
    }

    public void onReceive(Context context, Intent intent) {
        setState(context, getState(context));
    }

    /**
     * The setting is written before the broadcast, so onReceive re-reading it sees the new value.
     * The "state" extra carries the requested value. From SDK 17 only the system may write the
     * setting and send the broadcast, so the system's airplane-mode screen is opened instead and
     * the switch shows the current state until the system's broadcast reports the change.
     */
    public void setSystemState(Context context, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Intent settings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
            setState(context, getState(context));
            return;
        }
        Settings.System.putInt(this.context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1
                : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", on);
        context.sendBroadcast(intent);
    }
}
