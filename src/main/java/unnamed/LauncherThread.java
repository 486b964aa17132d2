package unnamed;

class LauncherThread extends Thread {
    final Launcher launcher;

    LauncherThread(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        AppUtils.startUninstallForResult(launcher.activity, launcher.activity.getPackageName(), -1);
    }
}
