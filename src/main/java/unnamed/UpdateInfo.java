/*
 * Holds one update description read from a JSON document. parse reads the whole stream into a
 * string, builds a JSONObject and copies the known keys through opt accessors, so a missing key
 * gives a default instead of an error. The download URL gets a theme parameter holding this app's
 * package name.
 */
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
    /**
     * Stays false unless the JSON sets forceUpgrade.
     */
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

    public void setUrl(String url) {
        this.url = url;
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
     * Returns null for an empty input or an empty object such as {}; text that is not a JSON
     * object makes the JSONObject constructor throw JSONException.
     */
    public static UpdateInfo parse(Context context, InputStream input) throws IOException,
            JSONException {
        StringWriter writer = new StringWriter();
        IoUtils.copy(input, writer);
        String jsonString = writer.toString();

        if ((jsonString != null) && (jsonString.length() != 0)) {
            JSONObject json = new JSONObject(jsonString);
            if ((json != null) && (json.length() > 0)) {
                UpdateInfo info = new UpdateInfo();
                // A missing versionCode becomes 0, and missing string keys become empty strings,
                // the optString default.
                info.setVersionCode(Integer.valueOf(json.optInt(
                        "versionCode", 0)));
                info.setVersionName(json.optString("versionName"));
                info.setUrl(AppUtils.appendParam(json.optString("url"), "theme",
                        context.getPackageName()));
                info.setChecksum(json.optString("checksum"));
                info.setReleaseNotes(json.optString("releaseNotes"));
                info.setForceUpgrade(json.optBoolean("forceUpgrade", false));
                // Without an "app" object, packageName and appName stay null.
                JSONObject appJson = json.optJSONObject("app");
                if (appJson != null) {
                    info.setPackageName(appJson.optString("packageName"));
                    info.setAppName(appJson.optString("name"));
                }
                return info;
            }
        }
        return null;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
