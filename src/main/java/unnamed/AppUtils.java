/*
 * Static helpers used across the app: file extensions, uninstall and install intents, loading
 * bitmaps from another package's assets, URL parameters, HTTP client and request setup with proxy
 * and gzip handling, network checks, notifications, toasts and string lookup by resource name.
 * Most helpers are independent of each other. The two exceptions share static state: toasts reuse
 * a single Toast object, and notifications are dropped while the silent flag is true.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AppUtils {

	/**
	 * Returns the text after the last dot. Since split drops trailing empty strings, "a.b.png"
	 * gives "png", while both "readme" and "file." return the name itself ("readme" and "file").
	 */
	public static String getFileExtension(String s) {
		String temp[] = s.split("\\.");
		return temp[temp.length - 1];
	}

	/**
	 * Nothing starts when no intent is built, that is, when the package is not installed or is a
	 * system app.
	 */
	public static void startUninstallForResult(Activity activity,
			String packageName, int requestCode) {
		Intent intent = createUninstallIntent(activity, packageName);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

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
			// Only non-system packages get an intent; a set FLAG_SYSTEM bit leaves it null.
			intent = (flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? new Intent()
					: null;
		} catch (NameNotFoundException e) {
			return null;
		}
		if (null != intent) {
			intent.setAction(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:" + packageName));
		}
		return intent;
	}

	/**
	 * Tries name.jpg, then name.png, then name.jpeg, and returns the first that decodes to a
	 * bitmap. Once all three extensions are tried with no result, the loop exits with null.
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

	public static Bitmap loadBitmapAsset(Context context, String appPckName,
			String assetName) {
		InputStream inStream;
		inStream = null;
		Bitmap result = null;
		try {
			// A missing package or an unreadable asset is logged as a warning and yields null
			// instead of an exception.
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
			IoUtils.closeQuietly(inStream);
		}
		return result;
	}

	public static AssetManager getPackageAssets(Context context,
			String packageName) throws NameNotFoundException {
		return context.createPackageContext(packageName, 0).getAssets();
	}

	/**
	 * Shared decoding uses RGB_565, which has no alpha channel and takes 2 bytes per pixel, plus
	 * the purgeable and input-shareable options.
	 */
	private static Bitmap decodeBitmap(InputStream stream, boolean isShared) {
		android.graphics.BitmapFactory.Options opts = null;
		if (isShared) {
			opts = new android.graphics.BitmapFactory.Options();
			opts.inPurgeable = true;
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
	        // NEW_TASK lets a non-activity context start the installer.
	        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        install.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        context.startActivity(install);
	}

    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    public static String appendParam(String urlPrefix, String key, String value) {
        String url = urlPrefix;
        if (url.indexOf("?") == -1) {
            url += "?";
        } else {
            url += "&";
        }
        url += key + "=" + value;
        return url;
    }

    /**
     * Returns "" if the lookup throws, for example without the phone-state permission. Otherwise
     * it returns whatever TelephonyManager gives, which may be null.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception ignored) {
        }
        return deviceId;
    }

    /**
     * 获得响应的输入流
     * 
     * @param response
     *            response
     * @return InputStream, NULL if the response is null; gzip content is
     *         unpacked
     */
    public static InputStream getResponseStream(HttpResponse response) {
        // A null response gives null. Any failure, including IOException from getContent, is
        // rethrown unchanged through sneakyThrow even though the method declares no checked
        // exceptions.
        try {
            if (null == response) {
                return null;
            }
            InputStream ins = null;
            HttpEntity entity = response.getEntity();
            ins = entity.getContent();
            Header ceheader = response.getFirstHeader("Content-Encoding");
            if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
                ins = new GZIPInputStream(ins);
            }
            return ins;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Creates a new Message instance via Message.obtain().
     * 
     * @return The Message object.
     */
    public static Message obtainMessage(Handler target, int what, Bundle bundle,
            Object obj) {
        // Message.obtain reuses pooled messages; obj and data are only set when non-null.
        Message msg = Message.obtain(target, what);
        if (obj != null) {
            msg.obj = obj;
        }
        if (null != bundle) {
            msg.setData(bundle);
        }
        return msg;
    }

    /**
     * Create a new http client
     */
    public static HttpClient createHttpClient() {
        // Uses 20-second connect and read timeouts, an 8 KB socket buffer and a fixed user-agent
        // string.
        HttpParams httpParams = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpProtocolParams.setUserAgent(httpParams, "examplelauncher");
        return new DefaultHttpClient(httpParams);
    }

    /**
     * Creates a GET or POST request, routed through the system proxy when on a
     * non-wifi network that has one.
     */
    public static Object createHttpRequest(Context context, String url, boolean get, boolean acceptGzip) {
        // A proxy is applied only when the active network is not Wi-Fi and the system reports a
        // non-null host with a positive port.
        boolean useProxy = false;
        String proxyHost = null;
        int proxyPort = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (null != ni && ni.getType() != ConnectivityManager.TYPE_WIFI) {
            String host = Proxy.getHost(context);
            int port = Proxy.getPort(context);
            if (host != null && port > 0) {
                useProxy = true;
                proxyHost = host;
                proxyPort = port;
            }
        }

        // The result is returned as Object, so callers cast it to HttpGet or HttpPost according to
        // the get flag.
        HttpRequest request;
        if (get) {
            request = new HttpGet(url);
        } else {
            request = new HttpPost(url);
        }
        if (useProxy) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
        }
        if (acceptGzip) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        return request;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        if (info == null
                || (info.getState() != NetworkInfo.State.CONNECTED && info
                .getState() != NetworkInfo.State.CONNECTING)) {
            return false;
        }
        return true;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * While true, showNotification drops notifications; cancelNotification is not affected.
     */
    private static boolean silent = false;

    public static void showNotification(Context context, int id, Notification notification) {
        if (notification != null) {
            NotificationManager notificationManager = getNotificationManager(context);

            if (notificationManager != null && !silent) {
                notificationManager.notify(id, notification);
            }
        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public static void showShortToast(Context context, int id) {
        showToast(context, id, Toast.LENGTH_SHORT);
    }

    /**
     * One toast is created from the application context and reused. Later calls cancel it and
     * change its text, so rapid calls replace each other instead of queuing. Any duration other
     * than LENGTH_LONG becomes LENGTH_SHORT.
     */
    private static Toast toast;

    public static void showToast(Context context, int id, int duration) {
        if (null == toast) {
            toast = Toast.makeText(context.getApplicationContext(), id,
                    duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast.setText(id);
            toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 获得指定name的字符常量, 如果不存在，返回默认
     * 
     * @param context
     * @param name
     * @param defString
     */
    public static String getStringResource(Context context, String name, String defString) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when this app's package has no string resource with that name,
        // and then defString is returned.
        int resId = res.getIdentifier(name, "string", context.getPackageName());
        if (resId == 0) {
            return defString;
        } else {
            return res.getString(resId);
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
