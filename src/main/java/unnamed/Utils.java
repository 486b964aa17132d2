/*
 * Static helpers: dp-to-pixel conversion, app and icon lookup through PackageManager, reflective
 * method calls, and checks on SDK level, one launcher's version, network state and the foreground
 * task. Most use the context they are given, but dpToPx and queryLauncherActivities read
 * App.appContext. No helper keeps state between calls.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.renrira.launcher.app.whitespot.App;

public class Utils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5.
        return (int) (dp * App.appContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Returns the ResolveInfo of every activity that declares MAIN with the LAUNCHER category;
     * flags 0 add no extra filtering.
     */
    public static List queryLauncherActivities() {
        PackageManager pm = App.appContext.getPackageManager();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        return pm.queryIntentActivities(launcherIntent, 0);
    }

    /**
     * Prefers the component's own icon and falls back to its application's icon; returns null when
     * neither is set or when loading that app's resources fails.
     */
    public static Drawable loadComponentIcon(PackageManager packageManager,
                                             ComponentInfo componentInfo) {
        try {
            Resources resources = packageManager
                    .getResourcesForApplication(componentInfo.applicationInfo);
            Drawable drawable = null;
            if (componentInfo.icon != 0)
                drawable = resources.getDrawable(componentInfo.icon);
            else if (componentInfo.applicationInfo.icon != 0)
                drawable = resources
                        .getDrawable(componentInfo.applicationInfo.icon);
            return drawable;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Object invokeMethod(Object target, String methodName,
                                      Class[] parameterTypes, Object[] args)
            throws InvocationTargetException {
        // Starts from the runtime class and walks up, so private or protected methods declared in
        // superclasses are found; parameter types must match exactly.
        Class clazz = target.getClass();
        Method method = null;
        Exception lastException = null;

        // Search the class hierarchy for the declared method
        while (clazz != null) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (method != null)
                    break;
            } catch (Exception e) {

                // The failure is kept and the search moves to the superclass; after Object the
                // class becomes null and the loop ends.
                lastException = e;
                clazz = clazz.getSuperclass();

            }

        }

        // The last lookup failure becomes the cause.
        if (method == null)
            throw new InvocationTargetException(lastException);
        boolean madeAccessible = false;
        try {
            // Accessibility is reset in finally only when this call changed it.
            madeAccessible = !method.isAccessible();
            if (madeAccessible)
                method.setAccessible(true);
            // An exception thrown inside the invoked method already arrives wrapped as
            // InvocationTargetException.
            return method.invoke(target, args);
        } catch (IllegalArgumentException e) {
            throw new InvocationTargetException(e);
        } catch (IllegalAccessException e) {
            throw new InvocationTargetException(e);
        } finally {
            if ((madeAccessible) && (method.isAccessible()))
                method.setAccessible(false);
        }
    }

    /**
     * True only below API level 8.
     */
    public static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

    public static boolean isNewLauncherInstalled(Context context) {
        // The version code must exceed 77; -1, meaning not installed, is always false.
        return getLauncherVersionCode(context) > 77;
    }

    public static int getLauncherVersionCode(Context context) {
        // Stays -1 unless the launcher's main activity resolves and its package info is found.
        int versionCode = -1;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.qihoo360.launcher", "com.qihoo360.launcher.Launcher");
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.queryIntentActivities(intent, 0).isEmpty()) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.qihoo360.launcher", 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return versionCode;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean connected;
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            connected = false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network or it is not yet connected, e.g. still
            // connecting.
            connected = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return connected;
    }

    public static boolean isTopActivity(Context context, String packageName, String activityName) {
        return Utils.isTopActivity(context, new ComponentName(packageName, activityName));
    }

    public static boolean isTopActivity(Context context, ComponentName componentName) {
        // ComponentName equality compares both package and class name.
        return Utils.getTopActivity(context).equals(componentName);
    }

    public static ComponentName getTopActivity(Context context) {
        // Uses the single most recent task from getRunningTasks(1); an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
    }

    public static boolean isActivityFinishing(Context context) {
        // A context that is not an Activity counts as not finishing.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
