/*
 * A Switcher for Bluetooth. It reads the default adapter's state, maps platform codes onto the
 * switcher's five-value scale, hands changes to a BluetoothToggleTask, and updates itself from
 * state-changed broadcasts. getAction names the broadcast, and onReceive runs the broadcast's
 * EXTRA_STATE through the same mapping before calling setState.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class BluetoothToggle extends Switcher {

    public BluetoothToggle(Context context) {
        super(context);
    }

    @Override
    public int getIconRes(boolean available) {
        return available ? R.drawable.switcher_bluetooth_state_on
                : R.drawable.switcher_bluetooth_state_off;
    }

    @Override
    public int getState(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return mapBluetoothState(bluetoothAdapter.getState());
        }
        // getDefaultAdapter returns null on a device without Bluetooth, which is reported as 4,
        // unknown.
        return 4;
    }

    @Override
    public void setSystemState(Context context, boolean enabled) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        new BluetoothToggleTask(this, enabled, bluetoothAdapter).execute(new Void[]{});
    }

    // 0 off, 1 on, 2 turning on, 3 turning off, 4 unknown
    private static int mapBluetoothState(int bluetoothState) {
        // Example: STATE_TURNING_ON maps to 2. Any other code, including the -1 default from a
        // missing extra, falls through to 4.
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_TURNING_OFF:
                return 3;
            case BluetoothAdapter.STATE_TURNING_ON:
                return 2;
            case BluetoothAdapter.STATE_OFF:
                return 0;
            case BluetoothAdapter.STATE_ON:
                return 1;
        }
        return 4;
    }

    @Override
    public int getLabelRes() {
        return R.string.switcher_bluetooth;
    }

    @Override
    public int getSwitcherId() {
        // The id comes from an integer resource read through the application context, not from the
        // context passed to the constructor.
        return App.appContext.getResources().getInteger(R.integer.switcher_bluetooth_id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getAction().equals(intent.getAction())) {
            // A broadcast without EXTRA_STATE gives -1, which maps to 4.
            setState(context, mapBluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)));
        }
    }

    @Override
    public String getAction() {
        return BluetoothAdapter.ACTION_STATE_CHANGED;
    }

}
