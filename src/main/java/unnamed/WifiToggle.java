/*
 * A Switcher for Wi-Fi, built like the Bluetooth one. It reads WifiManager state, maps platform
 * codes onto the same five-value scale, switches through a WifiEnableTask, and updates itself from
 * WIFI_STATE_CHANGED broadcasts using the same mapping. The WifiManager is fetched once in the
 * constructor and shared with the task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class WifiToggle extends Switcher {

    WifiManager wifiManager;

    public WifiToggle(Context context) {
        super(context);
        // This may be null. getState then reports 4 and setSystemState only logs and returns.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public int getIconRes(boolean available) {
        return available ? R.drawable.switcher_wifi_state_on : R.drawable.switcher_wifi_state_off;
    }

    @Override
    public int getState(Context ignored) {
        return wifiManager != null ? mapWifiState(wifiManager.getWifiState()) : 4;
    }

    @Override
    public int getLabelRes() {
        return R.string.switcher_wifi;
    }

    @Override
    public int getSwitcherId() {
        return App.appContext.getResources().getInteger(R.integer.switcher_wifi_id);
    }

    @Override
    public void setSystemState(Context context, boolean available) {
        if (wifiManager == null) {
            Log.d("UtilityResolver", "No wifi manager found");
            return;
        }
        // The change is made by the AsyncTask, so it happens after this method has returned.
        new WifiEnableTask(this, available).execute(new Void[]{});
    }

    // 0 off, 1 on, 2 turning on, 3 turning off, 4 unknown
    private static int mapWifiState(int wifiState) {
        // Example: WIFI_STATE_DISABLING maps to 3. Any other value, including WIFI_STATE_UNKNOWN
        // and -1, falls through to 4.
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
                return 3;
            case WifiManager.WIFI_STATE_ENABLING:
                return 2;
            case WifiManager.WIFI_STATE_DISABLED:
                return 0;
            case WifiManager.WIFI_STATE_ENABLED:
                return 1;
        }
        return 4;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getAction().equals(intent.getAction())) {
            // A broadcast without EXTRA_WIFI_STATE gives -1, which maps to 4.
            setState(context, mapWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)));
        }
    }

    @Override
    public String getAction() {
        return WifiManager.WIFI_STATE_CHANGED_ACTION;
    }
}
