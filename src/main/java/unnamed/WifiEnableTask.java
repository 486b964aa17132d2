/*
 * AsyncTask that calls WifiManager.setWifiEnabled with the requested flag on a background thread,
 * keeping that call off the caller's thread; its result is null and unused.
 */
package unnamed;

import android.os.AsyncTask;

class WifiEnableTask extends AsyncTask<Void, Void, Void> {

    final boolean enable;
    final WifiToggle wifi;

    WifiEnableTask(WifiToggle wifiToggle, boolean enable) {
        wifi = wifiToggle;
        this.enable = enable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return enableWifiInBackground(params);
    }

    protected Void enableWifiInBackground(Void... params) {
        wifi.wifiManager.setWifiEnabled(enable);
        return null;
    }

}
