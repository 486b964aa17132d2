/*
 * Checks that a panel slot holding a system switch (Wi‑Fi, mobile data, ringer, airplane mode,
 * auto-rotate or Bluetooth) shows that switch's state as its icon, acts on a tap and redraws when
 * the matching system broadcast arrives. Each test first sets the device state through the
 * platform services or Robolectric shadows. It then saves the slot and opens the panel with
 * openPanelWith, taps a cell and reads back the cell's icon resource and label. Most icons change
 * only after the test sends the broadcast. Auto-rotate is the exception and redraws straight after
 * its tap.
 */
package net.renrira.launcher.app.whitespot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.renrira.launcher.app.whitespot.slot.UtilitySlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** System switch slots, each flipped by the slot's tap in the panel. */
@RunWith(AppTestRunner.class)
public class SwitcherSlotTest {

  /**
   * Kept so that the last test can drive the activity through pause, stop and destroy; panel is
   * the activity it created.
   */
  private ActivityController<PanelActivity> controller;
  private PanelActivity panel;

  @Before
  public void setUp() {
    Host.freshApp();
  }

  /**
   * A switcherIdRes of 0 saves nothing, so the slot opens empty. Otherwise the value is
   * Class.toString(), which begins with "class ", then "::" and the integer that the resource
   * holds, not the resource id itself.
   */
  private void openPanelWith(int slot, int switcherIdRes) {
    if (switcherIdRes != 0) {
      int id = Host.context().getResources().getInteger(switcherIdRes);
      PanelTest.saveSlot(slot, UtilitySlot.class.toString() + "::" + id);
    }
    // The slot is written before the panel is opened, so the panel that opens already holds it.
    controller = Host.openPanel();
    panel = controller.get();
  }

  private ViewGroup cell(int index) {
    return Host.cell(panel, index);
  }

  private void tap(int index) {
    Host.tap(panel, index);
  }

  /**
   * The cell's first child is the icon. Robolectric records which resource a drawable was created
   * from, so icons are compared as resource ids rather than as images.
   */
  private int iconRes(int index) {
    return shadowOf(((ImageView) cell(index).getChildAt(0)).getDrawable()).getCreatedFromResId();
  }

  /**
   * The cell's second child is the label.
   */
  private String label(int index) {
    return ((TextView) cell(index).getChildAt(1)).getText().toString();
  }

  @Test
  public void chooserListsTheSixSwitchesAndThePickFillsAndSavesTheSlot() {
    // No slot is saved, so cell 5 is tapped while empty. Item 3 of the dialog that opens leads on
    // to the list of switches.
    openPanelWith(0, 0);
    tap(5);
    ListView chooser = Host.dialogList();
    shadowOf(chooser).performItemClick(3);
    // Runs the work that the click posted, so the second dialog is showing before it is read.
    Host.idle();

    ListView switches = Host.dialogList();
    // The switches must be listed in this order, so item 4, picked below, is auto-rotate.
    int[] labels = {R.string.switcher_wifi, R.string.switcher_apn, R.string.switcher_ringer,
        R.string.switcher_air_mode, R.string.switcher_autorotate, R.string.switcher_bluetooth};
    assertEquals(labels.length, switches.getCount());
    for (int i = 0; i < labels.length; i++) {
      assertEquals(Host.context().getString(labels[i]), switches.getItemAtPosition(i).toString());
    }
    shadowOf(switches).performItemClick(4);
    Host.idle();

    assertEquals(Host.context().getString(R.string.switcher_autorotate), label(5));
    // The pick is stored in the "slots" preferences under the slot index as a string ("5"), in the
    // same format that openPanelWith writes.
    assertEquals(UtilitySlot.class.toString() + "::"
            + Host.context().getResources().getInteger(R.integer.switcher_autorotate_id),
        Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("5", null));
  }

  @Test
  public void wifiTapTurnsWifiOnOffTheMainThreadAndTheStateBroadcastRedraws() {
    WifiManager wifi = (WifiManager) Host.context().getSystemService(Context.WIFI_SERVICE);
    // Wi‑Fi starts off, so the tap must turn it on and the first icon must be the off one.
    wifi.setWifiEnabled(false);
    openPanelWith(0, R.integer.switcher_wifi_id);
    assertEquals(R.drawable.switcher_wifi_state_off, iconRes(0));

    tap(0);
    // The toggle completes asynchronously, so the test waits for Wi‑Fi to be enabled instead of
    // checking straight after the tap.
    Host.await(wifi::isWifiEnabled);

    assertTrue(wifi.isWifiEnabled());
    // The toast is switcher_turning_on formatted with the switch's label as its argument.
    assertEquals(Host.context().getString(R.string.switcher_turning_on,
        Host.context().getString(R.string.switcher_wifi)), ShadowToast.getTextOfLatestToast());
    Host.broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    // The icon only turns on after this broadcast, not because of the tap.
    assertEquals(R.drawable.switcher_wifi_state_on, iconRes(0));
  }

  @Test
  public void aTapWhileWifiIsChangingIsHeldAndAppliedOnceItSettles() {
    WifiManager wifi = (WifiManager) Host.context().getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(false);
    openPanelWith(0, R.integer.switcher_wifi_id);

    // The first tap starts turning Wi‑Fi on. The ENABLING broadcast then marks the switch as still
    // changing.
    tap(0);
    Host.await(wifi::isWifiEnabled);
    Host.broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
    // Still changing: the second tap is only recorded, and the icon follows it.
    tap(0);
    assertTrue(wifi.isWifiEnabled());
    // Wi‑Fi is still on, yet the icon already shows the off state that the held tap asks for.
    assertEquals(R.drawable.switcher_wifi_state_off, iconRes(0));

    Host.broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    // The ENABLED broadcast ends the change, and only then is the held tap applied, turning Wi‑Fi
    // off.
    Host.await(() -> !wifi.isWifiEnabled());
    assertFalse(wifi.isWifiEnabled());
  }

  @Test
  public void bluetoothTapTurnsBluetoothOn() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // Bluetooth starts disabled, so the tap must enable it.
    adapter.disable();
    openPanelWith(2, R.integer.switcher_bluetooth_id);

    tap(2);
    Host.await(adapter::isEnabled);

    assertTrue(adapter.isEnabled());
    Host.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    assertEquals(R.drawable.switcher_bluetooth_state_on, iconRes(2));
  }

  @Test
  public void bluetoothTapWithoutAnAdapterDoesNotCrash() {
    // The device reports no Bluetooth, so the tap has no adapter to act on.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    // The toggle's background work runs here, so what it throws reaches the test.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    openPanelWith(2, R.integer.switcher_bluetooth_id);

    tap(2);

    // Reaching this check with the label still in place shows that the tap neither threw nor broke
    // the cell.
    assertEquals(Host.context().getString(R.string.switcher_bluetooth), label(2));
  }

  @Test
  public void airplaneModeTapOpensTheSystemsScreenAndItsBroadcastRedraws() {
    openPanelWith(1, R.integer.switcher_air_mode_id);

    tap(1);

    // Only the system may change it on this SDK: its own screen opens and nothing is written.
    assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, Host.nextStartedActivity().getAction());
    assertEquals(0, Settings.System.getInt(Host.context().getContentResolver(),
        Settings.System.AIRPLANE_MODE_ON, 0));
    assertEquals(R.drawable.switcher_air_mode_state_off, iconRes(1));
    // The user turns it on there; the system reports it.
    Settings.System.putInt(Host.context().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
    // Sent the way the platform sends it, with a boolean "state" extra.
    Host.broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
    assertEquals(R.drawable.switcher_air_mode_state_on, iconRes(1));
    // A tap while airplane mode is on also only opens the settings screen; it never turns the mode
    // off itself.
    tap(1);
    assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, Host.nextStartedActivity().getAction());
  }

  @Test
  public void autoRotateTapFlipsTheSetting() {
    // Auto-rotate starts on, so the tap must turn it off and the first icon must be the on one.
    Settings.System.putInt(Host.context().getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 1);
    openPanelWith(3, R.integer.switcher_autorotate_id);
    assertEquals(R.drawable.switcher_auto_rotate_state_on, iconRes(3));

    tap(3);

    // The default of 1 keeps a missing value from passing as 0, so only a written 0 satisfies the
    // check.
    assertEquals(0, Settings.System.getInt(Host.context().getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 1));
    // No broadcast is sent, so this redraw comes from the tap itself.
    assertEquals(R.drawable.switcher_auto_rotate_state_off, iconRes(3));
  }

  @Test
  public void aSwitchInAScrolledGridRedrawsItsOwnCell() {
    Settings.System.putInt(Host.context().getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 1);
    // Slot 8 is placed on the last row, and only that row stays visible after scrolling.
    openPanelWith(8, R.integer.switcher_autorotate_id);
    Host.showLastRowOnly(panel);

    // Slot 8 is the third cell shown.
    ((PanelView) panel.findViewById(R.id.grid)).performItemClick(cell(2), 8, 8);
    Host.idle();

    assertEquals(R.drawable.switcher_auto_rotate_state_off, iconRes(2));
  }

  @Test
  public void ringerTapCyclesSilentVibrateNormalWithoutAToast() {
    AudioManager audio = (AudioManager) Host.context().getSystemService(Context.AUDIO_SERVICE);
    // The ringer starts normal, so the first tap gives silent, the second vibrate and the third
    // normal again. Each step's mode and icon share the same index in the two arrays.
    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    openPanelWith(4, R.integer.switcher_ringer_id);
    int[] cycle = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE,
        AudioManager.RINGER_MODE_NORMAL};
    int[] icons = {R.drawable.switcher_sound_state_off, R.drawable.switcher_sound_state_vibrate,
        R.drawable.switcher_sound_state_on};

    for (int i = 0; i < cycle.length; i++) {
      tap(4);
      assertEquals(cycle[i], audio.getRingerMode());
      // The audio service reports each change.
      Host.broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
          .putExtra(AudioManager.EXTRA_RINGER_MODE, cycle[i]));
      assertEquals(icons[i], iconRes(4));
    }
    // Unlike Wi‑Fi, ringer taps never show a toast.
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void mobileDataTapFollowsThePhonesDataSetting() {
    TelephonyManager phone =
        (TelephonyManager) Host.context().getSystemService(Context.TELEPHONY_SERVICE);
    // The phone's data subscription, through which its data setting is read.
    shadowOf(phone).setTelephonyManagerForSubscriptionId(
        SubscriptionManager.getDefaultDataSubscriptionId(), phone);
    // The phone's data is on before the panel opens.
    phone.setDataEnabled(true);
    openPanelWith(6, R.integer.switcher_apn_id);
    // The phone reports its data state.
    Host.broadcast(new Intent("android.intent.action.ANY_DATA_STATE").putExtra("state", "CONNECTED"));
    // The icon turns on only after the data state broadcast reports CONNECTED.
    assertEquals(R.drawable.switcher_apn_state_on, iconRes(6));

    tap(6);

    // The tap writes the phone's data setting, turning data off.
    assertFalse(phone.isDataEnabled());
  }

  @Test
  public void mobileDataWithoutSimSaysSoAndChangesNothing() {
    TelephonyManager phone =
        (TelephonyManager) Host.context().getSystemService(Context.TELEPHONY_SERVICE);
    // With no SIM, the tap must leave data unchanged and show a toast instead.
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    phone.setDataEnabled(false);
    openPanelWith(6, R.integer.switcher_apn_id);

    tap(6);

    assertEquals(Host.context().getString(R.string.sim_card_absent),
        ShadowToast.getTextOfLatestToast());
    assertFalse(phone.isDataEnabled());
    // The icon stays off because the data setting was never written.
    assertEquals(R.drawable.switcher_apn_state_off, iconRes(6));
  }

  @Test
  public void closingThePanelUnregistersTheSwitchesReceivers() {
    openPanelWith(0, R.integer.switcher_wifi_id);
    // Opening a Wi‑Fi slot registers a receiver for Wi‑Fi state changes on the application.
    assertTrue(listensFor(WifiManager.WIFI_STATE_CHANGED_ACTION));

    // Destroying the activity must remove that receiver again.
    controller.pause().stop().destroy();

    assertFalse(listensFor(WifiManager.WIFI_STATE_CHANGED_ACTION));
  }

  private static boolean listensFor(String action) {
    // Looks through every receiver registered on the application context and reports whether any
    // of their filters includes the action.
    return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()
        .stream().anyMatch(w -> w.intentFilter.hasAction(action));
  }
}
