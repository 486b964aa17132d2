/*
 * Worker thread that asks AppUtils to start the uninstall of the activity's own package, passing
 * -1 as the last argument.
 */
package unnamed;

class UninstallThread extends Thread {
    final RemoveClickListener listener;

    UninstallThread(RemoveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppUtils.startUninstallForResult(listener.activity, listener.activity.getPackageName(), -1);
    }
}
