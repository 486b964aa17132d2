package unnamed;

import android.app.Activity;

/**
 * Called with progress for a download identified by its url.
 */
public interface DownloadCallback2 {

    public void onDownloadUpdate(int totalDownloaded, String fileNameDeprecated, String url, long fileSize, long actualDownloaded, Activity parentContext);
}
