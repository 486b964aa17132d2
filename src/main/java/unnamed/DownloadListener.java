/*
 * Callbacks a download reports to: failure with an error number, finish, and stop.
 */
package unnamed;

public interface DownloadListener
{

    public abstract void onDownloadFailed(int errorNo);

    public abstract void onDownloadFinished();

    public abstract void onStop();
}
