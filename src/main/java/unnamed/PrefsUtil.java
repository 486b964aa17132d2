/*
 * Static helpers around one private SharedPreferences file and the external storage state. Every
 * get, put and remove reopens the file named by AppUtils.getFileExtension of the package name.
 * Writes use commit, so each call blocks until the value is stored. fileIn resolves names under
 * UpgradePaths.UPGRADE_DIR.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PrefsUtil {

    /**
     * These hold Environment state strings: "mounted" is MEDIA_MOUNTED and "mounted_ro" is
     * MEDIA_MOUNTED_READ_ONLY.
     */
    private static Set writableStates = new HashSet();
    private static Set readableStates = new HashSet();

    static {
        readableStates.add("mounted");
        readableStates.add("mounted_ro");
        writableStates.add("mounted");
    }

    /**
     * Resolves fileName against UpgradePaths.UPGRADE_DIR.
     */
    public static File fileIn(String fileName) {
        return new File(UpgradePaths.UPGRADE_DIR, fileName);
    }

    public static void putLong(Context ctx, String key, long value) {
        // commit writes synchronously and returns a success flag, which every setter here
        // discards.
        getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return getPrefs(ctx).getString(key, defaultValue);
    }

    public static void putString(Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context ctx, String key) {
        getPrefs(ctx).edit().remove(key).commit();
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(
                    AppUtils.getFileExtension(ctx.getPackageName()),
                    Context.MODE_PRIVATE);
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only "mounted" counts as writable, so a read-only mount returns false.
        return writableStates.contains(state);
    }

}
