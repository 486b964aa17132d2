/*
 * Chooses the package and activity class of a settings screen from the brand and model passed to
 * setValues, which must be called before getValues. Two model strings, compared
 * case-insensitively, take priority over the brand. One brand gets a wireless settings activity,
 * and every other device gets a phone settings activity.
 */
package unnamed;

public class SettingsComponentResolver extends AbstractSetting {
	
	private String[] components = new String[2]; //first element is pkg, second class/activity name
	
	@Override
	public String[] getValues() {	
		//special handling for ME525 and MB525
		if(value.equalsIgnoreCase("ME525") || value.equalsIgnoreCase("MB525")) {
			components[0] = "com.motorola.blur.datamanager.app";
			components[1] = "com.motorola.blur.datamanager.app.DataManagerAppPreferenceActivity";
		} else {
			if(name.equalsIgnoreCase("HTC")) {
				components[0] = "com.android.settings";
				components[1] = "com.android.settings.WirelessSettings";
			} else {
				components[0] = "com.android.phone";
				components[1] = "com.android.phone.Settings";
			}
		}
		// The same array instance is returned each time and is overwritten by the next call.
		return components;
	}
	
	@Override
	public void setValues(String brand, String model) {
		this.name = brand;
		this.value = model;
    }

}
