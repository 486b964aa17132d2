/*
 * Holds the upgrade directory path, built once from the external storage root when the class
 * loads.
 */
package unnamed;

import android.os.Environment;

class UpgradePaths {
	/**
	 * The upgrade directory.
	 */
	static final String UPGRADE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360launcher/upgrade/";

}
