package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

/**
 * Runs the Bluetooth enable or disable call off the main thread. The result tells whether the
 * adapter accepted the request.
 */
class BluetoothToggleTask extends AsyncTask
{
    final BluetoothToggle owner;
    final BluetoothAdapter bluetoothAdapter;
    final boolean newBluetoothStatus;

    BluetoothToggleTask(BluetoothToggle bluetoothtoggle, boolean flag, BluetoothAdapter bluetoothadapter)
    {
        owner = bluetoothtoggle;
        newBluetoothStatus = flag;
        bluetoothAdapter = bluetoothadapter;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return toggleBluetooth((Void[])params);
    }

    protected Boolean toggleBluetooth(Void... params)
    {
        boolean flag;
        // A device without Bluetooth has no adapter, which cannot accept the request.
        if(bluetoothAdapter == null)
        {
            flag = false;
        } else if(newBluetoothStatus)
        {
            flag = bluetoothAdapter.enable();
        } else
        {
            flag = bluetoothAdapter.disable();
        }
        return Boolean.valueOf(flag);
    }
}
