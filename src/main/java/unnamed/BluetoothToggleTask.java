/*
 * AsyncTask that asks the Bluetooth adapter, on a background thread, to switch on or off according
 * to newBluetoothStatus. It returns whether the adapter accepted the request.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

class BluetoothToggleTask extends AsyncTask<Void, Void, Boolean>
{
    final BluetoothToggle owner;
    final BluetoothAdapter bluetoothAdapter;
    final boolean newBluetoothStatus;

    BluetoothToggleTask(BluetoothToggle owner, boolean newBluetoothStatus, BluetoothAdapter bluetoothAdapter)
    {
        this.owner = owner;
        this.newBluetoothStatus = newBluetoothStatus;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return toggleBluetooth(params);
    }

    protected Boolean toggleBluetooth(Void... params)
    {
        boolean accepted;
        // A device without Bluetooth has no adapter, which cannot accept the request.
        if(bluetoothAdapter == null)
        {
            accepted = false;
        } else if(newBluetoothStatus)
        {
            // enable and disable return true when the change has started, not when it is done; the
            // final state arrives later through the adapter's state broadcasts.
            accepted = bluetoothAdapter.enable();
        } else
        {
            accepted = bluetoothAdapter.disable();
        }
        return Boolean.valueOf(accepted);
    }
}
