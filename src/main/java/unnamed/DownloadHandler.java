/*
 * Applies download state messages to its DownloadTask's notification, toasts and listener. Code 1
 * shows the start progress and schedules code 2 two seconds later. Code 2 posts the task's
 * progress updater and stores the time in preferences. Codes 3 and 4 cancel the task and report
 * either success or the errorNo from the message data. Code 5 only cancels, and unknown codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import net.renrira.launcher.app.whitespot.R;

class DownloadHandler extends Handler
{
    final DownloadTask task;

    DownloadHandler(DownloadTask task)
    {
        this.task = task;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 1:
            task.notification.contentView.setProgressBar(R.id.file_downloading_progress, 100, task.downloader.getProgress(), false);
            AppUtils.showNotification(task.context, task.notificationId, task.notification);
            AppUtils.showShortToast(task.context, R.string.download_download_start);
            task.handler.sendEmptyMessageDelayed(2, 2000L);
            break;

        case 2:
            task.handler.post(task.progressUpdater);
            PrefsUtil.putLong(task.context, "last_downloading_timestamp", System.currentTimeMillis());
            break;

        case 3:
            task.cancel();
            AppUtils.showShortToast(task.context, R.string.download_download_finish);
            if(task.listener != null)
            {
                task.listener.onDownloadFinished();
                return;
            }
            break;

        case 4:
            task.cancel();
            // Reads as 0 when the message data has no errorNo.
            int errorNo = message.getData().getInt("errorNo");
            if(task.listener != null)
                task.listener.onDownloadFailed(errorNo);
            break;

        case 5:
            task.cancel();
            break;
        }
    }
}
