package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    private Integer versionCode;
    private String versionName;
    private String releaseNotes;
    private String packageName;
    private String appName;
    private String checksum;
    private String url;
    private boolean forceUpgrade = false;

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String paramString) {
        this.url = paramString;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Reads the whole stream into memory. Returns null for an empty body or an empty JSON object.
     * Malformed JSON throws JSONException.
     */
    public static UpdateInfo parse(Context context, InputStream paramInputStream) throws IOException,
            JSONException {
        StringWriter localStringWriter = new StringWriter();
        IoUtils.copy(paramInputStream, localStringWriter);
        String jsonString = localStringWriter.toString();

        if ((jsonString != null) && (jsonString.length() != 0)) {
            JSONObject localJSONObject = new JSONObject(jsonString);
            if ((localJSONObject != null) && (localJSONObject.length() > 0)) {
                UpdateInfo localUpdateInfo = new UpdateInfo();
                // A missing versionCode becomes 0. Missing strings become "" from optString, not
                // null.
                localUpdateInfo.setVersionCode(Integer.valueOf(localJSONObject.optInt(
                        "versionCode", 0)));
                localUpdateInfo.setVersionName(localJSONObject.optString("versionName"));
                // The url goes through appendParam with "theme" set to this app's package name,
                // even when the url is "".
                localUpdateInfo.setUrl(AppUtils.appendParam(localJSONObject.optString("url"), "theme",
                        context.getPackageName()));
                localUpdateInfo.setChecksum(localJSONObject.optString("checksum"));
                localUpdateInfo.setReleaseNotes(localJSONObject.optString("releaseNotes"));
                // forceUpgrade defaults to false when absent.
                localUpdateInfo.setForceUpgrade(localJSONObject.optBoolean("forceUpgrade", false));
                // The "app" object is optional. Without it, packageName and appName stay null.
                JSONObject localJSONObject2 = localJSONObject.optJSONObject("app");
                if (localJSONObject2 != null) {
                    localUpdateInfo.setPackageName(localJSONObject2.optString("packageName"));
                    localUpdateInfo.setAppName(localJSONObject2.optString("name"));
                }
                return localUpdateInfo;
            }
        }
        return null;
    }

    public void setForceUpgrade(boolean paramBoolean) {
        this.forceUpgrade = paramBoolean;
    }
}
