/*
 * Exercises PanelActivity and its PanelView grid. The grid shows nine slots read from the "slots"
 * preferences, an empty slot opens a chooser dialog to fill it, and a filled slot starts its app.
 * A long press enters edit mode, where a drag swaps two slots and a close mark clears one. Each
 * test seeds the package manager and preferences before opening the panel, then drives taps,
 * touches or back presses. It checks the cells' labels and the saved preference keys. A saved
 * value is a slot-type tag, the package and the class, joined by "::".
 */
package net.renrira.launcher.app.whitespot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.renrira.launcher.app.whitespot.slot.AppSlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The panel's grid, the chooser, app slots and edit mode. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelTest {

  static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Main");
  /**
   * Class.toString gives "class " followed by the full class name, and that string is the app-slot
   * tag the tests save.
   */
  static final String APP_SLOT = AppSlot.class.toString();

  private ActivityController<PanelActivity> controller;
  private PanelActivity panel;

  @Before
  public void setUp() {
    Host.freshApp();
  }

  /** An installed app with a launcher activity, as the package manager lists it. */
  static void installApp(ComponentName component, String label) {
    // addActivityIfNotPresent returns the ActivityInfo the package manager keeps, so the label and
    // icon set here are what the app later reads.
    ActivityInfo info = shadowOf(Host.context().getPackageManager()).addActivityIfNotPresent(component);
    info.nonLocalizedLabel = label;
    info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(Host.context().getPackageManager()).addIntentFilterForActivity(component, filter);
  }

  static void saveSlot(int index, String value) {
    // Keys are the slot index as a decimal string, 0 to 8. commit writes synchronously, so the
    // panel opened next sees the value.
    Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).edit()
        .putString(String.valueOf(index), value).commit();
  }

  private void openPanel() {
    controller = Host.openPanel();
    panel = controller.get();
  }

  private PanelView grid() {
    return panel.findViewById(R.id.grid);
  }

  private ViewGroup cell(int index) {
    return Host.cell(panel, index);
  }

  private static TextView label(ViewGroup cell) {
    // The label is the cell's second child. Empty slots keep it INVISIBLE, not GONE.
    return (TextView) cell.getChildAt(1);
  }

  private void touchGrid(int action, float x, float y) {
    // The event goes to the grid itself, so x and y are in grid coordinates, the same space as a
    // cell's getLeft and getTop.
    grid().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
  }

  private void tapCell(int index) {
    Host.tap(panel, index);
  }

  private int topMargin() {
    // The margin is read from the FrameLayout params of the content view inside the decor.
    View content = panel.getWindow().getDecorView().findViewById(android.R.id.content);
    return ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin;
  }

  @Test
  public void panelShowsTheNineSavedSlotsInThreeColumnsAndClosesOnATapOutside() {
    installApp(NOTES, "Notes");
    saveSlot(4, APP_SLOT + "::" + NOTES.getPackageName() + "::" + NOTES.getClassName());

    openPanel();

    assertEquals(9, grid().getChildCount());
    assertEquals(3, grid().getNumColumns());
    assertEquals("Notes", label(cell(4)).getText().toString());
    assertEquals(View.VISIBLE, label(cell(4)).getVisibility());
    assertEquals(View.INVISIBLE, label(cell(0)).getVisibility());
    // 70 px is the upright margin on this display. On its side the margin is 0, as the rotation
    // test shows.
    assertEquals(70, topMargin());

    View decor = panel.getWindow().getDecorView();
    // y 460 lies below the grid, near the bottom of the 470 px screen, so a down and up there is a
    // tap outside.
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 460, 0));
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 460, 0));
    assertTrue(panel.isFinishing());
  }

  @Test
  public void aTouchThatMoves20PxDoesNotClose() {
    openPanel();
    View decor = panel.getWindow().getDecorView();
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 400, 0));
    // Moving 20 px between down and up makes the gesture no longer a tap.
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 420, 0));
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 420, 0));
    assertFalse(panel.isFinishing());
  }

  @Test
  public void topMarginIsNoneOnItsSideAndComesBackUpright() {
    openPanel();
    Display display = App.getWindowManager().getDefaultDisplay();

    shadowOf(display).setRotation(Surface.ROTATION_90);
    // Passing a copy of the configuration after changing the rotation makes the activity recompute
    // the margin.
    controller.configurationChange(new Configuration(panel.getResources().getConfiguration()));
    assertEquals(0, topMargin());

    shadowOf(display).setRotation(Surface.ROTATION_0);
    controller.configurationChange(new Configuration(panel.getResources().getConfiguration()));
    assertEquals(70, topMargin());
  }

  @Test
  public void emptySlotShowsTheChooserAndAppPickFillsSavesAndStartsTheApp() {
    installApp(NOTES, "Notes");
    openPanel();

    tapCell(2);
    Dialog chooserDialog = ShadowDialog.getLatestDialog();
    ListView chooser = Host.dialogList();
    // The chooser lists four slot types, and position 2 is the app type.
    assertEquals(4, chooser.getCount());
    assertEquals(Host.context().getString(R.string.slot_type_app), chooser.getItemAtPosition(2).toString());

    shadowOf(chooser).performItemClick(2);
    Host.idle();
    // Picking a type closes the chooser before the app list opens, so dialogList now reads the
    // second dialog.
    assertFalse(chooserDialog.isShowing());
    ListView apps = Host.dialogList();
    // This app's own launcher activity is left out.
    assertEquals(1, apps.getCount());
    // Each row of the app list is a TextView showing the app's label.
    assertEquals("Notes", ((TextView) apps.getAdapter().getView(0, null, apps)).getText().toString());

    shadowOf(apps).performItemClick(0);
    Host.idle();
    assertEquals("Notes", label(cell(2)).getText().toString());
    assertTrue(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE)
        .getString("2", "").endsWith("::com.example.notes::com.example.notes.Main"));

    // Tapping a now-filled slot starts its app and closes the panel.
    tapCell(2);
    assertEquals(NOTES, Host.nextStartedActivity().getComponent());
    assertTrue(panel.isFinishing());
  }

  @Test
  public void appSlotWhoseAppIsGoneLoadsEmpty() {
    // The package is never installed, so the saved slot cannot be resolved and the cell shows as
    // empty.
    saveSlot(0, APP_SLOT + "::com.example.gone::com.example.gone.Main");
    openPanel();
    assertEquals(View.INVISIBLE, label(cell(0)).getVisibility());
  }

  @Test
  public void slotsSavedUnderTheOldShortTagLoad() {
    installApp(NOTES, "Notes");
    // A value tagged "class Y" instead of AppSlot's full class string still loads as an app slot.
    saveSlot(1, "class Y::" + NOTES.getPackageName() + "::" + NOTES.getClassName());
    openPanel();
    assertEquals("Notes", label(cell(1)).getText().toString());
  }

  @Test
  public void appThatFailsToStartShowsTheToastAndKeepsThePanel() {
    installApp(NOTES, "Notes");
    saveSlot(0, APP_SLOT + "::" + NOTES.getPackageName() + "::" + NOTES.getClassName());
    openPanel();
    // The cell was filled when the panel opened, and the package is removed only afterwards.
    // checkActivities makes startActivity throw when no activity resolves, which is the failure
    // the slot must turn into a toast.
    shadowOf(Host.context().getPackageManager()).removePackage(NOTES.getPackageName());
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);

    tapCell(0);

    assertEquals(Host.context().getString(R.string.slot_error_app_start_failed),
        ShadowToast.getTextOfLatestToast());
    assertFalse(panel.isFinishing());
  }

  @Test
  public void longPressEntersEditModeAndDropOnAnotherCellSwapsAndSaves() {
    installApp(NOTES, "Notes");
    saveSlot(0, APP_SLOT + "::" + NOTES.getPackageName() + "::" + NOTES.getClassName());
    openPanel();
    View from = cell(0);
    View to = cell(8);
    // Centres of the two cells, in grid coordinates.
    float fromX = from.getLeft() + from.getWidth() / 2f;
    float fromY = from.getTop() + from.getHeight() / 2f;

    touchGrid(MotionEvent.ACTION_DOWN, fromX, fromY);
    // Running the looper one second ahead fires the long press while the finger is still down.
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    assertTrue(grid().isEditing());
    // A 35 ms vibration marks the long press.
    assertEquals(35L, shadowOf((Vibrator) Host.context().getSystemService(Context.VIBRATOR_SERVICE))
        .getMilliseconds());
    float toX = to.getLeft() + to.getWidth() / 2f;
    float toY = to.getTop() + to.getHeight() / 2f;
    // Moving and lifting over cell 8 drops the dragged slot there. Slot 0 held the app and slot 8
    // nothing, so after the swap key 0 is gone and key 8 is saved.
    touchGrid(MotionEvent.ACTION_MOVE, toX, toY);
    touchGrid(MotionEvent.ACTION_UP, toX, toY);
    Host.idle();

    assertEquals("Notes", label(cell(8)).getText().toString());
    assertEquals(View.INVISIBLE, label(cell(0)).getVisibility());
    assertNull(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("0", null));
    assertNotNull(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("8", null));

    // Back leaves edit mode first, then closes the panel.
    panel.onBackPressed();
    assertFalse(grid().isEditing());
    assertFalse(panel.isFinishing());
    panel.onBackPressed();
    assertTrue(panel.isFinishing());
  }

  @Test
  public void aScrolledGridDragsThePressedSlot() {
    installApp(NOTES, "Notes");
    saveSlot(6, APP_SLOT + "::" + NOTES.getPackageName() + "::" + NOTES.getClassName());
    openPanel();
    // Only slots 6 to 8 are now visible. The drag goes from visible child 0 to visible child 2, so
    // the assertions check keys 6 and 8, not 0 and 2.
    Host.showLastRowOnly(panel);
    View from = cell(0);
    View to = cell(2);

    touchGrid(MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10);
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    touchGrid(MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10);
    touchGrid(MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10);
    Host.idle();

    assertNull(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("6", null));
    assertNotNull(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("8", null));
  }

  @Test
  public void closeMarkInEditModeEmptiesTheSlot() {
    installApp(NOTES, "Notes");
    saveSlot(3, APP_SLOT + "::" + NOTES.getPackageName() + "::" + NOTES.getClassName());
    openPanel();
    // Turns on edit mode through the adapter, without a long press.
    PanelView.getAdapter(grid()).setSelectionMode(true);
    Host.idle();
    View cell = cell(3);

    // The touch lands 2 px inside the cell's top left corner, where this test expects the close
    // mark.
    touchGrid(MotionEvent.ACTION_DOWN, cell.getLeft() + 2, cell.getTop() + 2);
    touchGrid(MotionEvent.ACTION_UP, cell.getLeft() + 2, cell.getTop() + 2);
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

    assertEquals(View.INVISIBLE, label(cell(3)).getVisibility());
    assertNull(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("3", null));
  }

  @Test
  public void withAllSlotsEmptyALongPressGivesNoEditMode() {
    openPanel();
    View cell = cell(0);
    touchGrid(MotionEvent.ACTION_DOWN, cell.getLeft() + 10, cell.getTop() + 10);
    // Even after the long-press time has passed, a grid with no filled slot stays out of edit
    // mode.
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    assertFalse(grid().isEditing());
  }
}
