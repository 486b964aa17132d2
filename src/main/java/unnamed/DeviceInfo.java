/*
 * Returns the device model and manufacturer strings from Build, or an empty string if reading the
 * field throws.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    /**
     * 获取设备型号, (like:N7000 GT-5210)
     */
    public static String getModel(Context context) {
        String model = "";

        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }

        return model;
    }

    /**
     * 获取设备生产商
     */
    public static String getManufacturer(Context context) {
        String manufacturer = "";

        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
        }

        return manufacturer;
    }
}
