/*
 * Drives WhiteSpotActivity's apply and remove buttons against a local UpgradeServer that serves
 * files from a temporary folder. Each test checks which dialog, toast or started activity a path
 * ends in. setUp resets the app's static spot, marks external storage mounted and starts the
 * server before building the activity, and tearDown stops the server. Downloads run off the main
 * thread, so the tests wait with Host.await for the installer intent or toast. They then read the
 * server's request log, which holds one string per request with its path, Range and If-Match.
 */
package net.renrira.launcher.app.whitespot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.UpgradeServer;
import unnamed.DownloadCallback;
import unnamed.IoUtils;
import unnamed.PrefsUtil;
import unnamed.UpdateInfo;
import unnamed.UpgradeHelper;

/** The launcher screen: apply starts, downloads or installs the launcher; remove. */
@RunWith(AppTestRunner.class)
public class LauncherScreenTest {

  /**
   * MIME type the installer intent must carry.
   */
  private static final String APK = "application/vnd.android.package-archive";

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private UpgradeServer server;
  private WhiteSpotActivity activity;

  @Before
  public void setUp() throws Exception {
    Host.freshApp();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    server = new UpgradeServer(folder.getRoot(), UpgradeServer.PORT);
    server.start();
    Intent launch = Host.context().getPackageManager()
        .getLaunchIntentForPackage(Host.context().getPackageName());
    activity = Robolectric.buildActivity(WhiteSpotActivity.class, launch).setup().get();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Puts a launcher build on the upgrade server. */
  private byte[] publish(String version, int size) throws Exception {
    // Seeding Random with the size makes the content repeatable for a given size and different
    // between sizes. The byte comparison in assertInstallerOn can then tell a wrong or truncated
    // file.
    byte[] content = new byte[size];
    new Random(size).nextBytes(content);
    // The name is the launcher package, a dash, the version and .apk. The resumed-download request
    // checked below asks for the same name under /files/.
    Files.write(new File(folder.getRoot(), "com.qihoo360.launcher-" + version + ".apk").toPath(), content);
    return content;
  }

  private void apply() {
    activity.findViewById(R.id.theme_apply_single).performClick();
    Host.idle();
  }

  private static AlertDialog latestAlert() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void press(int button) {
    latestAlert().getButton(button).performClick();
    Host.idle();
  }

  private static Intent awaitStarted() {
    Intent[] started = new Intent[1];
    // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
    // removes each intent it returns, so polling must hold on to the first non-null one.
    Host.await(() -> (started[0] = Host.nextStartedActivity()) != null);
    assertNotNull(started[0]);
    return started[0];
  }

  private static void assertInstallerOn(Intent intent, byte[] content) throws Exception {
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(APK, intent.getType());
    // The intent's data is a file path, and the file must hold exactly the bytes that were
    // published.
    assertArrayEquals(content, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
  }

  private static void awaitToast(int text) {
    String expected = Host.context().getString(text);
    Host.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(expected, ShadowToast.getTextOfLatestToast());
  }

  private static void installLauncher(int versionCode) {
    PackageInfo launcher = new PackageInfo();
    launcher.packageName = Host.LAUNCHER.getPackageName();
    launcher.versionCode = versionCode;
    // The launcher becomes both an installed package with this versionCode and a resolvable
    // activity with an ACTION_MAIN filter.
    shadowOf(Host.context().getPackageManager()).installPackage(launcher);
    shadowOf(Host.context().getPackageManager()).addActivityIfNotPresent(Host.LAUNCHER);
    shadowOf(Host.context().getPackageManager())
        .addIntentFilterForActivity(Host.LAUNCHER, new IntentFilter(Intent.ACTION_MAIN));
  }

  @Test
  public void applyWithTheLauncherInstalledStartsItAndCloses() {
    // With version 78 the launcher is started directly, while version 77 in a later test is first
    // checked for an upgrade.
    installLauncher(78);

    apply();

    Intent started = Host.nextStartedActivity();
    assertEquals(Host.LAUNCHER, started.getComponent());
    assertTrue(started.getBooleanExtra("EXTRA_START_FROM_EXTERNAL_WHITESPOT", false));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void applyAsksThenDownloadsTheServersLauncherAndOpensTheInstaller() throws Exception {
    // No launcher is installed, so the check goes out with version -1, as the request log below
    // shows.
    byte[] content = publish("5.0", 200_000);

    apply();
    assertEquals(Host.context().getString(R.string.download_launcher_msg),
        shadowOf(latestAlert()).getMessage().toString());
    // Confirms the download prompt, which starts the check and download off the main thread.
    press(DialogInterface.BUTTON_POSITIVE);
    // A second apply while downloading says so.
    apply();
    assertEquals(Host.context().getString(R.string.is_downloading_msg),
        shadowOf(latestAlert()).getMessage().toString());
    // Dismissing the notice leaves the running download going, since the installer still opens
    // afterwards.
    press(DialogInterface.BUTTON_POSITIVE);

    assertInstallerOn(awaitStarted(), content);
    // Range and If-Match are null because this first request asks for the whole file.
    assertEquals("GET /versions/com.qihoo360.launcher/-1/upgrade Range=null If-Match=null",
        server.requests().get(0));
    assertEquals(Host.context().getString(R.string.download_download_finish),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void anOlderLauncherIsCheckedForAnUpgradeWithItsVersion() throws Exception {
    installLauncher(77);
    publish("5.0", 1_000);

    apply();
    press(DialogInterface.BUTTON_POSITIVE);

    awaitStarted();
    assertEquals("GET /versions/com.qihoo360.launcher/77/upgrade Range=null If-Match=null",
        server.requests().get(0));
  }

  @Test
  public void applyWithAFinishedDownloadOpensTheInstallerAtOnce() throws Exception {
    byte[] content = new byte[] {1, 2, 3, 4};
    // A file already sits in the download folder, with its checksum and name saved as the last
    // download. Apply should open it in the installer at once, without a prompt or a wait.
    File done = PrefsUtil.fileIn("com.qihoo360.launcher5.0.apk");
    done.getParentFile().mkdirs();
    Files.write(done.toPath(), content);
    PrefsUtil.putString(activity, "last_downloading_checksum", IoUtils.getChecksumString(done));
    PrefsUtil.putString(activity, "last_downloading_filename", done.getName());

    apply();

    assertInstallerOn(Host.nextStartedActivity(), content);
  }

  @Test
  public void aDroppedDownloadResumesWithRangeAndIfMatch() throws Exception {
    byte[] content = publish("5.1", 100_000);
    // The server cuts the first transfer after 30 000 bytes, so the app must ask again from that
    // offset.
    server.dropNextDownloadAfter(30_000);

    apply();
    press(DialogInterface.BUTTON_POSITIVE);

    assertInstallerOn(awaitStarted(), content);
    // The expected ETag is the published file's checksum in double quotes. Sending it as If-Match
    // ties the resumed range to the same file the first part came from.
    String etag = "\"" + IoUtils.getChecksumString(new File(folder.getRoot(),
        "com.qihoo360.launcher-5.1.apk")) + "\"";
    assertTrue(server.requests().toString(),
        server.requests().contains("GET /files/com.qihoo360.launcher-5.1.apk Range=bytes=30000- If-Match=" + etag));
  }

  @Test
  public void storageOrNetworkMissingShowsItsAlert() {
    // With storage shared rather than mounted, the download prompt leads to the not-writeable
    // alert instead of a download.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
    apply();
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(Host.context().getString(R.string.download_error_not_writeable),
        shadowOf(latestAlert()).getMessage().toString());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf((ConnectivityManager) Host.context().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    // Dismisses the storage alert before trying again with no active network.
    press(DialogInterface.BUTTON_POSITIVE);
    apply();
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(Host.context().getString(R.string.download_checking_connection_failed),
        shadowOf(latestAlert()).getMessage().toString());
  }

  @Test
  public void checkWithNothingNewAServerErrorOrNoServerShowsTheCheckingError() {
    // Nothing for the launcher on the server: 304.
    apply();
    press(DialogInterface.BUTTON_POSITIVE);
    awaitToast(R.string.download_checking_error);

    // The server cannot read its folder: 500.
    folder.getRoot().delete();
    // Without the reset, the toast from the earlier round would satisfy awaitToast at once.
    ShadowToast.reset();
    apply();
    press(DialogInterface.BUTTON_POSITIVE);
    awaitToast(R.string.download_checking_error);

    // No server at all: the connection is refused.
    server.stop();
    ShadowToast.reset();
    apply();
    press(DialogInterface.BUTTON_POSITIVE);
    awaitToast(R.string.download_checking_error);
  }

  /**
   * Calls the download helper directly with a hand-made UpdateInfo, skipping the upgrade check, so
   * only the download and its checksum step run.
   */
  private void download(String url, String checksum) {
    UpdateInfo info = new UpdateInfo();
    info.setAppName("com.qihoo360.launcher");
    info.setVersionName("9.9");
    info.setUrl(url);
    info.setChecksum(checksum);
    UpgradeHelper.downloadUpgrade(activity, info, WhiteSpotActivity.class,
        new DownloadCallback(activity, info, activity));
  }

  @Test
  public void aWrongChecksumOrARefusedDownloadShowsItsToast() throws Exception {
    publish("6.0", 5_000);
    // A checksum of "1" differs from the file's, so the completed download ends in the
    // validate-file toast.
    download("http://127.0.0.1:" + UpgradeServer.PORT + "/files/com.qihoo360.launcher-6.0.apk", "1");
    awaitToast(R.string.download_error_validatefile);

    // With the server stopped, the connection is refused and the connection-error toast follows
    // instead of a checksum result.
    server.stop();
    download("http://127.0.0.1:" + UpgradeServer.PORT + "/files/com.qihoo360.launcher-6.0.apk",
        "2");
    awaitToast(R.string.download_error_connection);
  }

  @Test
  public void removeAsksThenUninstallsThisApp() {
    activity.findViewById(R.id.theme_remove).performClick();
    Host.idle();
    assertEquals(Host.context().getString(R.string.theme_confirm_remove),
        shadowOf(latestAlert()).getMessage().toString());

    press(DialogInterface.BUTTON_POSITIVE);

    // awaitStarted polls rather than reading once, so the uninstall intent is found even if it is
    // started after further posted work.
    Intent uninstall = awaitStarted();
    assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
    assertEquals(Uri.parse("package:" + Host.context().getPackageName()), uninstall.getData());
  }
}
