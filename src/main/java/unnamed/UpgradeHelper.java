/*
 * Asks a server for a newer launcher build and starts downloading it. checkUpgrade fills in this
 * launcher's package name and version code and calls requestUpgrade, which sends a GET and turns
 * the reply into an UpdateInfo or null. downloadUpgrade and getApkFile derive the same file name
 * from the UpdateInfo, so the file written by a download can be found later.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class UpgradeHelper {

    private static boolean initialized = false;
    private static int cachedVersion = -1;

    public static UpdateInfo checkUpgrade(Context context, String theme, String channel) {
        return requestUpgrade(context,
                "com.qihoo360.launcher",
                Utils.getLauncherVersionCode(context),
                theme,
                channel);
    }

    public static void downloadUpgrade(Context context, UpdateInfo info, Class contentActivity,
            DownloadListener listener) {
        // A null UpdateInfo, as returned when no update exists, makes this a no-op.
        if (info != null) {
            String name = buildApkName(info);
            File file = PrefsUtil.fileIn(name);
            // The task gets the info's URL and checksum plus a RangedRequestBuilder; the content
            // activity is set before start.
            DownloadTask task = new DownloadTask(context, name, file, info.getUrl(), info.getChecksum(),
                    new RangedRequestBuilder(), listener);
            task.setContentActivity(contentActivity);
            task.start();
        }
    }

    public static String buildApkName(UpdateInfo info) {
        // E.g. app name Launcher and version name 2.1 give Launcher2.1.apk.
        return info.getAppName() + info.getVersionName() + ".apk";
    }

    public static File getApkFile(UpdateInfo info) {
        return PrefsUtil.fileIn(buildApkName(info));
    }

    /**
     * query latest upgrade from server
     * 
     * @param packageName
     * @param versionCode
     * @return 返回null且无 异常，表示服务器上没有更新升级信息
     */
    private static UpdateInfo requestUpgrade(Context context, String packageName, int versionCode,
            String theme, String channel) {
        try {
            // The URL pattern is looked up as a string resource with a built-in default; it takes
            // package, version code, device id, channel and theme in that order.
            String urlPattern = AppUtils.getStringResource(context, "env_upgrade_checkUrlPattern",
                    "https://upgrade.launcher.example/versions/%s/%s/upgrade?imei=%s&channel=%s&theme=%s");

            // Only the theme is URL-encoded as UTF-8; the other values are inserted as they are.
            String url = String.format(urlPattern,
                    packageName, versionCode, AppUtils.getDeviceId(context), channel,
                    URLEncoder.encode(theme, "UTF-8"));

            HttpClient client = AppUtils.createHttpClient();

            Log.i("Utils", "download launcher from url: " + url);

            HttpGet method = (HttpGet) AppUtils.createHttpRequest(context, url, true, true);
            HttpResponse response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == status) {
                // 有新的升级信息 200
                InputStream content = AppUtils.getResponseStream(response);
                // The response stream is closed whether or not parsing succeeds.
                try {
                    return UpdateInfo.parse(context, content);
                } finally {
                    content.close();
                }
            } else if (HttpStatus.SC_NOT_MODIFIED == status) {
                // 当前版本没有可升级的信息 304
                return null;
            } else {
                // Any other status is an error, e.g. 500 throws an IOException carrying that code.
                throw new IOException("Error response status code:" + status);
            }
        } catch (Throwable t) {
            // Every failure, including the IOException above, is rethrown unchecked, so callers of
            // checkUpgrade receive it without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
