/*
 * Sets the notification's progress bar to the downloader's progress out of 100, reposts the
 * notification under the task's id, then schedules message 2 on the task's handler two seconds
 * later.
 */
package unnamed;

import net.renrira.launcher.app.whitespot.R;

class ProgressUpdater implements Runnable {

    final DownloadTask task;

    ProgressUpdater(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public void run() {
        task.notification.contentView.setProgressBar(
                R.id.file_downloading_progress, 100, task.downloader.getProgress(), false);

        AppUtils.showNotification(task.context,
                task.notificationId,
                task.notification);

        task.handler.sendEmptyMessageDelayed(2, 2000L);
    }
}
