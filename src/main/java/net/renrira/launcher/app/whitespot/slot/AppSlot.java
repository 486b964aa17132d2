/*
 * A slot that launches one app component, plus the picker dialog that chooses it. The constructor
 * resolves the package and class to a launcher activity and throws ActivityNotFoundException if
 * none matches, so every AppSlot holds a resolved entry for its title and icon. showAppPicker
 * lists launcher activities other than this app's own for a given slot index.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

import unnamed.AppListAdapter;
import unnamed.AppSlotClickListener;
import unnamed.DialogBuilder;
import unnamed.Dialogs;
import unnamed.Utils;

public class AppSlot extends Slot {

	private final PackageManager packageManager;
	private final ResolveInfo resolveInfo;
	/**
	 * Built once per slot and reused for every launch. NEW_TASK lets any activity start it.
	 */
	private final Intent launchIntent = new Intent(Intent.ACTION_MAIN);

	public AppSlot(int index, String packageName, String className) {
		super(index);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.setClassName(packageName, className);
		packageManager = App.appContext.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(launchIntent, 0);
		if (activities != null && !activities.isEmpty()) {
			// When several activities match, the first result supplies the label and icon.
			resolveInfo = activities.get(0);
		} else {
			throw new ActivityNotFoundException(launchIntent.toString());
		}
	}

	@Override
	public String getTitle() {
		return resolveInfo.loadLabel(packageManager).toString();
	}

	@Override
	public Drawable loadIcon() {
		return Utils.loadComponentIcon(packageManager, resolveInfo.activityInfo);
	}

	@Override
	public Drawable getBadge() {
		return null;
	}

	@Override
	public void launch(Activity activity) {
		try {
			activity.startActivity(launchIntent);
			// The calling activity finishes only when the start succeeded; on failure it stays
			// open and shows a toast.
			activity.finish();
		} catch (Exception e) {
			Dialogs.showToast(activity, R.string.slot_error_app_start_failed);
		}
	}

	@Override
	protected String serialize() {
		// getClass().toString() includes the "class " prefix, giving "class <AppSlot
		// name>::<package>::<class>".
		return getClass().toString() + "::" + launchIntent.getComponent().getPackageName() + "::"
				+ launchIntent.getComponent().getClassName();
	}

	public static void showAppPicker(final int slotIndex, final Activity activity) {
		final Context context = App.appContext;
		final PackageManager pm = context.getPackageManager();
		Resources res = activity.getResources();
		List<ResolveInfo> allAppsList = Utils.queryLauncherActivities();
		// Remove itself from app list.
		for (ResolveInfo info : allAppsList) {
			if (context.getPackageName().equals(info.activityInfo.packageName)) {
				allAppsList.remove(info);
				break;
			}
		}

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle(R.string.slot_type_app_dialog_title);
		// Adapter and click listener share the same filtered list, so a clicked position maps to
		// the entry shown.
		builder.setAdapter(new AppListAdapter(allAppsList, activity, res, pm), new AppSlotClickListener(allAppsList, slotIndex, activity));
		builder.show();
	}

}
