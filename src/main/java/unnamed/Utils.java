package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.renrira.launcher.app.whitespot.App;

public class Utils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dp * App.appContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Every activity that declares MAIN with LAUNCHER, as returned by PackageManager.
     */
    public static List queryLauncherActivities() {
        PackageManager pm = App.appContext.getPackageManager();

        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");

        return pm.queryIntentActivities(launcherIntent, 0);
    }

    /**
     * Uses the component's own icon first, then the application icon. Returns null when neither is
     * set or the resources cannot be loaded.
     */
    public static Drawable loadComponentIcon(PackageManager paramPackageManager,
                                             ComponentInfo paramComponentInfo) {
        try {
            Resources localResources = paramPackageManager
                    .getResourcesForApplication(paramComponentInfo.applicationInfo);
            Drawable localDrawable = null;
            if (paramComponentInfo.icon != 0)
                localDrawable = localResources.getDrawable(paramComponentInfo.icon);
            else if (paramComponentInfo.applicationInfo.icon != 0)
                localDrawable = localResources
                        .getDrawable(paramComponentInfo.applicationInfo.icon);
            return localDrawable;
        } catch (Exception localException) {
        }
        return null;
    }

    /**
     * Calls a method found by name and parameter types anywhere up the class chain, private ones
     * included. Lookup and access failures are wrapped in InvocationTargetException.
     */
    public static Object invokeMethod(Object paramObject, String paramString,
                                      Class[] paramArrayOfClass, Object[] paramArrayOfObject)
            throws InvocationTargetException {
        Class localClass = paramObject.getClass();
        Method localMethod = null;
        Exception localException = null;

        // Search the class hierarchy for the declared method
        while (localClass != null) {
            try {
                localMethod = localClass.getDeclaredMethod(paramString, paramArrayOfClass);
                if (localMethod != null)
                    break;
            } catch (Exception localException2) {

                localException = localException2;
                localClass = localClass.getSuperclass();

            }

        }

        if (localMethod == null)
            throw new InvocationTargetException(localException);
        boolean bool = false;
        try {
            // Access is opened only if it was closed. The finally block closes it again even when
            // invoke throws.
            bool = !localMethod.isAccessible();
            if (bool)
                localMethod.setAccessible(true);
            Object result = localMethod.invoke(paramObject, paramArrayOfObject);
            return result;
        } catch (IllegalArgumentException localIllegalArgumentException) {
            throw new InvocationTargetException(localIllegalArgumentException);
        } catch (IllegalAccessException localIllegalAccessException) {
            throw new InvocationTargetException(localIllegalAccessException);
        } finally {
            if ((bool) && (localMethod.isAccessible()))
                localMethod.setAccessible(false);
        }
    }

    public static void cancelNotification(Context paramContext, int paramInt) {
        NotificationManager localNotificationManager = getNotificationManager(paramContext);
        if (localNotificationManager != null)
            localNotificationManager.cancel(paramInt);
    }

    private static NotificationManager getNotificationManager(Context paramContext) {
        return (NotificationManager) paramContext.getSystemService("notification");
    }

    public static boolean isOldSdk() {
        // True below API level 8.
        return android.os.Build.VERSION.SDK_INT < 8;
    }

    public static boolean isNewLauncherInstalled(Context paramContext) {
        // Counts only version codes above 77. A missing launcher reads as -1, so this is false.
        return getLauncherVersionCode(paramContext) > 77;
    }

    /**
     * Stays -1 when the launcher activity can't be resolved or the package is not found.
     */
    public static int getLauncherVersionCode(Context paramContext) {
        int i = -1;
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.setClassName("com.qihoo360.launcher", "com.qihoo360.launcher.Launcher");
        PackageManager localPackageManager = paramContext.getPackageManager();
        if (!localPackageManager.queryIntentActivities(localIntent, 0).isEmpty()) {
            try {
                PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
                        "com.qihoo360.launcher", 0);
                i = localPackageInfo.versionCode;
            } catch (android.content.pm.PackageManager.NameNotFoundException localNameNotFoundException) {
            }
        }

        return i;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean flag;
        ConnectivityManager connectivitymanager;
        connectivitymanager = (ConnectivityManager) context
                .getSystemService("connectivity");
        if (connectivitymanager == null) {
            flag = false;
        } else {
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            // Only CONNECTED counts. A network still connecting returns false.
            flag = networkinfo != null && networkinfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return flag;
    }

    public static boolean isTopActivity(Context context, String packageName, String activityName) {
        return Utils.isTopActivity(context, new ComponentName(packageName, activityName));
    }

    public static boolean isTopActivity(Context context, ComponentName componentName1) {
        return Utils.getTopActivity(context).equals(componentName1);
    }

    public static ComponentName getTopActivity(Context context) {
        // Takes the first of the running tasks. get(0) throws if the list comes back empty.
        return ((android.app.ActivityManager.RunningTaskInfo) ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
    }

    public static boolean isActivityFinishing(Context context) {
        // False for any context that is not an Activity.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
