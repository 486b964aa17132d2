/*
 * Gives the tests one place to drive the Robolectric application. It clears App's static spot by
 * reflection, fakes the running-task list and the launcher's broadcasts, and opens PanelActivity
 * as the spot's tap would. It also reads back window views, dialogs and started activities. Nearly
 * every action ends in idle(), so work posted to the main looper has run before a test asserts.
 * await() does the same for work done on other threads by polling with a time limit.
 */
package net.renrira.launcher.app.whitespot;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Sets up what the device and the launcher supply, as they would, and drops the app's static
 * state that would otherwise outlive one test's application.
 */
final class Host {

  /**
   * The launcher's main activity. SpotTest makes it the top task so the spot may show, and
   * LauncherScreenTest registers it as an installed package and activity.
   */
  static final ComponentName LAUNCHER =
      new ComponentName("com.qihoo360.launcher", "com.qihoo360.launcher.Launcher");

  static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /** Starts a test with no spot created yet. */
  static void freshApp() {
    try {
      // The field is read as static, so null is the target object. A missing or renamed field
      // fails the test at once through AssertionError.
      Field spot = App.class.getDeclaredField("whiteSpot");
      spot.setAccessible(true);
      spot.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The running-task list, with the given activity on top. */
  static void topActivity(ComponentName top) {
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.topActivity = top;
    // The given list replaces any earlier one, so the last call wins. SpotTest's setUp puts the
    // launcher on top, and a single test can override it afterwards.
    shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
        .setTasks(Collections.singletonList(task));
  }

  /** Sends a broadcast as the launcher does, and lets the main thread handle it. */
  static void broadcast(Intent intent) {
    context().sendBroadcast(intent);
    idle();
  }

  /** Opens the panel as the spot's tap does. */
  static ActivityController<PanelActivity> openPanel() {
    Intent intent = new Intent(context(), PanelActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // setup() runs create, start and resume, so the view tree exists before any test queries the
    // grid.
    ActivityController<PanelActivity> controller =
        Robolectric.buildActivity(PanelActivity.class, intent).setup();
    idle();
    return controller;
  }

  static ViewGroup cell(PanelActivity panel, int index) {
    return (ViewGroup) ((PanelView) panel.findViewById(R.id.grid)).getChildAt(index);
  }

  /** Makes the grid one row high and scrolls it to its last row, so cell(0) shows slot 6. */
  static void showLastRowOnly(PanelActivity panel) {
    PanelView grid = panel.findViewById(R.id.grid);
    // Setting the height to one cell's height leaves room for a single row. The layout pass must
    // run before setSelection can scroll the grid.
    grid.getLayoutParams().height = grid.getChildAt(0).getHeight();
    grid.requestLayout();
    idle();
    // Position 8 is the last of nine slots in three columns. Selecting it brings the row of slots
    // 6 to 8 to the top, and the assertion checks this before any test relies on cell(0) being
    // slot 6.
    grid.setSelection(8);
    idle();
    org.junit.Assert.assertEquals(6, grid.getFirstVisiblePosition());
  }

  /** A tap on the panel's cell. */
  static void tap(PanelActivity panel, int index) {
    ((PanelView) panel.findViewById(R.id.grid)).performItemClick(cell(panel, index), index, index);
    idle();
  }

  /** The list of the latest of the app's own dialogs. */
  static ListView dialogList() {
    // Relies on the dialog using the platform alert layout, whose contentPanel holds the list as
    // its first child.
    return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contentPanel))
        .getChildAt(0);
  }

  static Intent nextStartedActivity() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Waits, main thread running, for work done off it (at most five seconds). */
  static void await(java.util.function.BooleanSupplier done) {
    // 500 rounds of a 10 ms sleep give the five-second bound, and the loop stops early once done
    // is true. It returns normally on timeout, so callers assert afterwards.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // Runs whatever the last wake-up posted, including the case where done was true on the first
    // check.
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static List<View> windowViews() {
    // The views come from the shadow of the app's own window manager, so they include the spot's
    // overlay window whenever App has added it.
    ShadowWindowManagerImpl windowManager = Shadow.extract(App.getWindowManager());
    return windowManager.getViews();
  }
}
