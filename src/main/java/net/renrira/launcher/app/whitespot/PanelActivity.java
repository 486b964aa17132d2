package net.renrira.launcher.app.whitespot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.renrira.launcher.app.whitespot.slot.ContactSlot;
import net.renrira.launcher.app.whitespot.slot.ContactSlotDial;
import net.renrira.launcher.app.whitespot.slot.ContactSlotMsg;

import unnamed.Dialogs;
import unnamed.PanelRefreshReceiver;
import unnamed.PickedContact;
import unnamed.Utils;

/**
 * The main panel activity. It shows a grid (of the class PanelView) with the
 * slots; touching outside of it closes the activity.
 */
public class PanelActivity extends Activity implements View.OnTouchListener {
  /** The panel grid, i.e. the GridView with the slots. */
  private PanelView panelView;

  /** The slot refresh broadcast receiver. */
  private BroadcastReceiver receiver;

  /** The slot refresh broadcast intent filter. */
  private IntentFilter filter;

  /** Has touch event started. */
  private boolean touchStarted = false;

  /** Touch down position: x */
  private int touchDownX;

  /** Touch down position: y */
  private int touchDownY;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Check orientation.
    boolean landscape = isLandscape();

    // Inflate the activity's content layout.
    setContentView(R.layout.panel);

    // Listen to touches on the whole window.
    View decorView = getWindow().getDecorView();
    // onTouch returns false, so children still receive every event.
    decorView.setOnTouchListener(this);

    // Resize the dialog.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorView.findViewById(android.R.id.content).getLayoutParams();
    // 70dp top margin in portrait and none in landscape. The content view's params are changed in
    // place.
    params.topMargin = Utils.dpToPx(landscape ? 0.0F : 70.0F);

    // Find the inflated panel view.
    panelView = (PanelView) findViewById(R.id.grid);

    // Register receiver.
    registerPanelReceiver();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // If we have an active panelView reference, release it.
    if (panelView != null) {
      // Release the panel before the receiver is unregistered.
      panelView.release();
    }

    // Unregister receiver.
    unregisterPanelReceiver();
  }

  /**
   * In selection mode, the first back press only leaves that mode; the next one finishes.
   */
  @Override
  public void onBackPressed() {
    // Give panelView a chance to handle the back press on its own (e.g.,
    // exit selection mode).
    if (!panelView.stopEditing()) {
      // Nothing special to do, just end the dialog.
      finish();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Resize the dialog.
    View decorView = getWindow().getDecorView();

    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorView.findViewById(android.R.id.content).getLayoutParams();
    // Recomputes the same margin after rotation.
    params.topMargin = Utils.dpToPx(isLandscape() ? 0.0F : 70.0F);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Down arms a tap and up finishes the activity. A move of 20 raw pixels or more on either axis
    // disarms it: down at (100,100) then (115,119) still finishes, but (100,120) does not.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchDownX = (int) event.getRawX();
      touchDownY = (int) event.getRawY();
      touchStarted = true;
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      if (touchStarted) {
				finish();
			}
    } else {
      if ((Math.abs(touchDownX - event.getRawX()) >= 20)
          || (Math.abs(touchDownY - event.getRawY()) >= 20)) {
        touchStarted = false;
      }
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 means nothing to replace; replaceSlot ignores it.
    int slotIndex = -1;

    // Only request 100 with result 100 and non-null data yields a slot index.
    if (requestCode == 100) {
      if ((resultCode == 100) && (data != null)) {
        slotIndex = data.getIntExtra("EXTRA_KEY_INDEX", -1);
      }
    } else if ((requestCode == 111) || (requestCode == 112)) {
      PickedContact contact = new PickedContact(null, null, -1L, -1L);
      int slot = ContactSlot.handlePickResult(this, data, contact);
      // Either failure ends with a toast and no slot change.
      if (slot == -1) {
        Dialogs.showToast(this, R.string.slot_contact_find_contact_failed);
        return;
      } else if (contact.phones.size() <= 0) {
        // no numbers!
        Dialogs.showToast(this, R.string.slot_contact_find_contact_failed_no_num);
        return;
      }

      if (requestCode == 112) {
        ContactSlotMsg.handleMsgPick(slot, this, contact);
      } else {
        ContactSlotDial.handleDialPick(slot, this, contact);
      }

      // Contact picks never reach replaceSlot.
      return;
    }

    // Unknown request codes arrive here with -1 and change nothing.
    panelView.replaceSlot(slotIndex);
  }

  /**
   * Register the slot change broadcast receiver.
   */
  private void registerPanelReceiver() {
    // Receiver and filter are created once and reused across registrations.
    if (receiver == null) {
			receiver = new PanelRefreshReceiver(this);
		}
    if (filter == null) {
      filter = new IntentFilter();
      filter.addAction("intent_refresh_panel");
    }

    try {
      registerReceiver(receiver, filter);
    } catch (Exception e) {
      // Ignored.
    }
  }

  /**
   * Unregister the slot change broadcast receiver.
   */
  private void unregisterPanelReceiver() {
    if (receiver != null) {
			unregisterReceiver(receiver);
		}
  }

  /**
   * Check if the screen is in landscape or portrait mode.
   *
   * @return Returns true if the display is rotated by 90 or 270 degrees,
   * false otherwise.
   */
  private boolean isLandscape() {
    // Uses the display rotation, not the configuration's orientation: 90 or 270 counts as
    // landscape.
    WindowManager manager = App.getWindowManager();
    Display display = manager.getDefaultDisplay();
    return (display.getOrientation() == Surface.ROTATION_90)
        || (display.getOrientation() == Surface.ROTATION_270);
  }

  public static PanelView getPanelView(PanelActivity ctx) {
		return ctx.panelView;
	}
}
