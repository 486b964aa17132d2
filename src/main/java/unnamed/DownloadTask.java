/*
 * Pairs a Downloader with an ongoing status-bar notification for one file download. The
 * constructor hands this task's DownloadHandler to the Downloader and builds the notification from
 * a custom layout that shows the title. The notification id is the package name's hash code, so
 * every task of this app uses the same id. cancel stops progress updates and removes that
 * notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import java.io.File;

import net.renrira.launcher.app.whitespot.R;

public class DownloadTask {
    Context context;
    Downloader downloader = null;
    ProgressUpdater progressUpdater = new ProgressUpdater(this);
    Notification notification;
    Handler handler = new DownloadHandler(this);
    DownloadListener listener;
    int notificationId;

    public DownloadTask(Context context, String title, File outputFile, String url, String md5, RequestFactory requestFactory, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        downloader = new Downloader(context, outputFile, url, md5, handler, requestFactory);
        notificationId = context.getPackageName().hashCode();
        notification = new Notification(android.R.drawable.stat_sys_download, title, System.currentTimeMillis());
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.file_downloading);
        notification.contentView.setCharSequence(R.id.file_downloading_message, "setText", title);
        // The user cannot clear an ongoing notification while it runs.
        notification.flags = (Notification.FLAG_ONGOING_EVENT | notification.flags);
    }

    /**
     * Drops the queued progressUpdater and any pending message 2 first, so neither runs after the
     * notification is removed.
     */
    final void cancel() {
        handler.removeCallbacks(progressUpdater);
        handler.removeMessages(2);
        AppUtils.cancelNotification(context, notificationId);
    }

    /**
     * listener.onStop is called as soon as downloader.start returns; a null listener is skipped.
     */
    public void start() {
        downloader.start();
        if (listener != null)
            listener.onStop();
    }

    public void setContentActivity(Class contentActivity) {
        Intent intent = new Intent(context, contentActivity);
        // Request code 0 and flags 0 mean a matching existing PendingIntent is returned rather
        // than a new one.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
    }
}
