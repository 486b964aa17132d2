/*
 * Tests the WhiteSpot overlay that App holds. Broadcasts switch it on and off, and the launcher's
 * pause and resume hide and show it. Touches on it either open the panel or drag it and snap it to
 * a side. Every test starts with no spot and with the launcher as the top task, because the spot
 * stays hidden while another app is on top. Positions are read from the spot's
 * WindowManager.LayoutParams, which hold its screen x and y.
 */
package net.renrira.launcher.app.whitespot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The floating spot as the launcher drives it and as a finger moves it. */
@RunWith(AppTestRunner.class)
public class SpotTest {

  private static final String SWITCH_ON = "net.renrira.whitespot.action.SWITCH_ON";

  // Robolectric's display: 320 x 470 px at density 1, so the 45 dp spot is 45 px.
  private static final int RIGHT_EDGE = 320 - 45;

  @Before
  public void setUp() {
    Host.freshApp();
    Host.topActivity(Host.LAUNCHER);
  }

  private static WhiteSpot spot() {
    return App.getWhiteSpot();
  }

  private static WindowManager.LayoutParams params() {
    return (WindowManager.LayoutParams) spot().getLayoutParams();
  }

  /** Sends one touch event at the given screen point, as the spot's window delivers it. */
  private static void touch(int action, int rawX, int rawY) {
    MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
    // MotionEvent.obtain sets local and raw coordinates to the same point. Offsetting the location
    // by the window's origin makes local coordinates window-relative, while raw stays on the
    // screen, as a real overlay window delivers them.
    event.offsetLocation(-params().x, -params().y);
    spot().dispatchTouchEvent(event);
  }

  @Test
  public void switchOnPutsTheSpotAtTheRightEdgeHalfWayDownOnce() {
    Host.broadcast(new Intent(SWITCH_ON));
    // A second switch-on must not add another window, so the count of views that are the spot is
    // exactly one.
    Host.broadcast(new Intent(SWITCH_ON));

    assertEquals(1, Host.windowViews().stream().filter(v -> v == spot()).count());
    assertEquals(45, params().width);
    assertEquals(RIGHT_EDGE, params().x);
    // Both halves use integer division: 470 / 2 = 235 and 45 / 2 = 22, so y is 213.
    assertEquals(470 / 2 - 45 / 2, params().y);
    assertEquals(View.VISIBLE, spot().getVisibility());
  }

  @Test
  public void switchOnUsesTheSavedPosition() {
    // The saved x 0 and y 100 take the place of the default right-edge, half-way position.
    Host.context().getSharedPreferences("position", Context.MODE_PRIVATE).edit()
        .putInt("position_x", 0).putInt("position_y", 100).commit();

    Host.broadcast(new Intent(SWITCH_ON));

    assertEquals(0, params().x);
    assertEquals(100, params().y);
  }

  @Test
  public void switchOffTakesTheSpotOffTheWindow() {
    Host.broadcast(new Intent(SWITCH_ON));
    Host.broadcast(new Intent("net.renrira.whitespot.action.SWITCH_OFF"));

    assertFalse(Host.windowViews().contains(spot()));
  }

  @Test
  public void launcherPauseHidesAndResumeShows() {
    Host.broadcast(new Intent(SWITCH_ON));

    Host.broadcast(new Intent("com.qihoo360.launcher.action.PAUSE"));
    assertEquals(View.GONE, spot().getVisibility());

    Host.broadcast(new Intent("com.qihoo360.launcher.action.RESUME"));
    assertEquals(View.VISIBLE, spot().getVisibility());
  }

  @Test
  public void spotStaysHiddenUnlessTheLauncherIsOnTop() {
    // With another app on top, the spot is still added to the window but stays GONE.
    Host.topActivity(new ComponentName("com.example.other", "com.example.other.Main"));

    Host.broadcast(new Intent(SWITCH_ON));

    assertTrue(Host.windowViews().contains(spot()));
    assertEquals(View.GONE, spot().getVisibility());
  }

  @Test
  public void tapOpensThePanelEvenWithJitterUnder20Px() {
    Host.broadcast(new Intent(SWITCH_ON));
    // A point 10 px inside the spot on each axis.
    int x = params().x + 10;
    int y = params().y + 10;

    touch(MotionEvent.ACTION_DOWN, x, y);
    // Moving 19 px on each axis stays under the 20 px limit, so the gesture still counts as a tap.
    touch(MotionEvent.ACTION_MOVE, x + 19, y + 19);
    touch(MotionEvent.ACTION_UP, x + 19, y + 19);

    Intent started = Host.nextStartedActivity();
    assertEquals(PanelActivity.class.getName(), started.getComponent().getClassName());
    // A tap leaves the spot where it was.
    assertEquals(RIGHT_EDGE, params().x);
  }

  @Test
  public void dragMovesTheSpotNeverAboveTheTopThenSnapsToTheNearerSideAndSaves() {
    Host.broadcast(new Intent(SWITCH_ON));

    touch(MotionEvent.ACTION_DOWN, RIGHT_EDGE + 10, 220);
    // A move of 20 px is a drag, not jitter. The point held, 10 px into the spot, stays under
    // the finger.
    touch(MotionEvent.ACTION_MOVE, RIGHT_EDGE - 10, 220);
    // The down at RIGHT_EDGE + 10 holds a point 10 px in from the spot's left. The finger at
    // RIGHT_EDGE - 10 puts x at RIGHT_EDGE - 20, which is 255.
    assertEquals(RIGHT_EDGE - 20, params().x);
    touch(MotionEvent.ACTION_MOVE, 100, -40);
    // x is 100 - 10 = 90. The down at y 220 held a point 7 px below the spot's y of 213, so y
    // would be -47, and the spot stops at 0 instead.
    assertEquals(90, params().x);
    assertEquals(0, params().y);
    touch(MotionEvent.ACTION_UP, 100, -40);

    // x 90 is left of the 138 threshold, so the spot snaps to x 0, and a drag starts no panel.
    assertEquals(0, params().x);
    assertNull(Host.nextStartedActivity());
    // The next switch-on uses the saved place.
    Host.broadcast(new Intent("net.renrira.whitespot.action.SWITCH_OFF"));
    // Clearing the static spot makes the next switch-on build a new one, which can only get 0, 0
    // from the saved position.
    Host.freshApp();
    Host.broadcast(new Intent(SWITCH_ON));
    assertEquals(0, params().x);
    assertEquals(0, params().y);
  }

  @Test
  public void releaseSnapsRightFromTheMiddleLessHalfTheSpot() {
    Host.broadcast(new Intent(SWITCH_ON));

    // Threshold: 320 / 2 - 45 / 2 = 138.
    touch(MotionEvent.ACTION_DOWN, RIGHT_EDGE, 200);
    // The down is at the spot's left edge, so the hold offset is 0 and the finger at 138 puts x at
    // 138. Being at the threshold, it snaps right, while 137 below snaps left.
    touch(MotionEvent.ACTION_MOVE, 138, 200);
    touch(MotionEvent.ACTION_UP, 138, 200);
    assertEquals(RIGHT_EDGE, params().x);

    touch(MotionEvent.ACTION_DOWN, RIGHT_EDGE, 200);
    touch(MotionEvent.ACTION_MOVE, 137, 200);
    touch(MotionEvent.ACTION_UP, 137, 200);
    assertEquals(0, params().x);
  }

  @Test
  public void configurationChangeSnapsTheSpot() {
    Host.broadcast(new Intent(SWITCH_ON));
    // x 150 is past the 138 threshold, so the configuration change snaps the spot to the right
    // edge.
    params().x = 150;

    spot().dispatchConfigurationChanged(new Configuration());

    assertEquals(RIGHT_EDGE, params().x);
  }

  @Test
  public void launchersPublicSettingPutsTheSpotOnAtAnyAction() {
    // The launcher is installed and has made the spot public in its preferences.
    PackageInfo launcher = new PackageInfo();
    launcher.packageName = Host.LAUNCHER.getPackageName();
    launcher.applicationInfo = new ApplicationInfo();
    launcher.applicationInfo.packageName = launcher.packageName;
    // The launcher's data folder is placed beside this app's, so createPackageContext with
    // CONTEXT_IGNORE_SECURITY can write its preferences in the test.
    launcher.applicationInfo.dataDir =
        new File(Host.context().getDataDir().getParentFile(), "launcher").getPath();
    shadowOf(Host.context().getPackageManager()).installPackage(launcher);
    try {
      Host.context().createPackageContext(launcher.packageName, Context.CONTEXT_IGNORE_SECURITY)
          .getSharedPreferences("launcher_preferences", Context.MODE_PRIVATE).edit()
          .putBoolean("pref_key_whitespot_public", true).commit();
    } catch (Exception e) {
      throw new AssertionError(e);
    }

    // No switch-on is sent. The resume broadcast alone adds the spot once the launcher's
    // preference is true.
    Host.broadcast(new Intent("com.qihoo360.launcher.action.RESUME"));

    assertTrue(Host.windowViews().contains(spot()));
  }
}
