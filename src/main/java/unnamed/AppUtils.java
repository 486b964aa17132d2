package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

	/**
	 * "a.b.png" gives "png". A name with no dot gives the whole string.
	 */
	public static String getFileExtension(String s) {
		String temp[] = s.split("\\.");
		return temp[temp.length - 1];
	}

	public static void startUninstallForResult(Activity activity,
			String packageName, int requestCode) {
		Intent intent = createUninstallIntent(activity, packageName);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns null for system apps and for packages that are not installed, so only user apps can
	 * be uninstalled.
	 */
	private static Intent createUninstallIntent(Context context,
			String packageName) {
		Intent intent;
		PackageManager packageManager;
		int flags;
		try {
			packageManager = context.getPackageManager();
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName,
					0);
			flags = ai.flags;
			intent = (flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? new Intent()
					: null;
		} catch (NameNotFoundException e) {
			return null;
		}
		if (null != intent) {
			intent.setAction("android.intent.action.DELETE");
			intent.setData(Uri.parse("package:" + packageName));
		}
		return intent;
	}

	/**
	 * Tries name.jpg, then name.png, then name.jpeg. The first one that decodes is returned, or
	 * null if none does.
	 */
	public static Bitmap loadBitmapTryExtensions(Context context,
			String appPckName, String name) {
		String exts[] = new String[] { "jpg", "png", "jpeg" };
		int i = 0;
		Bitmap r = null;
		do {
			if (i >= exts.length || (r = loadBitmapAsset(context, appPckName,
					(new StringBuilder(String.valueOf(name))).append(".")
							.append(exts[i]).toString())) != null)
				break;
			i++;
		} while (true);
		return r;
	}

	/**
	 * Reads from another package's assets. A missing package or a read error is logged and gives
	 * null.
	 */
	public static Bitmap loadBitmapAsset(Context context, String appPckName,
			String assetName) {
		InputStream inStream;
		inStream = null;
		Bitmap result = null;
		try {
			inStream = getPackageAssets(context, appPckName).open(assetName);
			result = decodeBitmap(inStream, true);
		} catch (NameNotFoundException e) {
			result = null;
			Log.w("Utils", (new StringBuilder("Name not found [")).append(
					assetName).append("] on open asset.").toString(), e);
		} catch (IOException ioe) {
			result = null;
			Log.w("Utils", (new StringBuilder("Read asset [")).append(assetName)
					.append("] to bitmap failed.").toString(), ioe);
		} finally {
			// Runs on every path, including when open() failed and inStream is still null.
			IoUtils.closeQuietly(inStream);
		}
		return result;
	}

	public static AssetManager getPackageAssets(Context context,
			String packageName) throws NameNotFoundException {
		return context.createPackageContext(packageName, 0).getAssets();
	}

	private static Bitmap decodeBitmap(InputStream stream, boolean isShared) {
		android.graphics.BitmapFactory.Options opts = null;
		if (isShared) {
			opts = new android.graphics.BitmapFactory.Options();
			opts.inPurgeable = true;
			// RGB_565 uses 2 bytes per pixel and has no alpha. A 100x100 image takes 20,000 bytes
			// instead of 40,000.
			opts.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
			opts.inInputShareable = true;
		}

		if (opts == null)
			return BitmapFactory.decodeStream(stream);
		else {
			return BitmapFactory.decodeStream(stream, null, opts);
		}
	}

	public static void installApk(Context context, File apkFile) {
	        Intent install = new Intent(Intent.ACTION_VIEW);
	        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	        // NEW_TASK lets this start from a Context that is not an Activity.
	        install.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
	        install.addFlags(0x00020000);
	        context.startActivity(install);
	}
}
