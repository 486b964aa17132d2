package net.renrira.launcher.app.whitespot;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import net.renrira.launcher.app.whitespot.slot.EmptySlot;
import net.renrira.launcher.app.whitespot.slot.Slot;

import unnamed.DragHandler;
import unnamed.DragStartRunnable;
import unnamed.SlotAdapter;
import unnamed.SlotView;

/**
 * Panel view (i.e., the panel's grid).
 */
public class PanelView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  /** The handler for drag and drop. */
  private final Handler handler = new DragHandler(this);

  /** Last touched start position (to check for a "drag offset"). */
  private int touchOffsetX;

  /** Last touched start position (to check for a "drag offset"). */
  private int touchOffsetY;

  /** The panel's parent activity. */
  private PanelActivity activity;

  /** The Android vibrator instance. */
  private final Vibrator vibrator;

  /** Drag-view parameters. */
  private final WindowManager.LayoutParams dragLayoutParams;

  /** Android window manager instance. */
  private WindowManager windowManager;

  /** Grid adapter that defines the slots shown in the grid. */
  private SlotAdapter adapter;

  /** The view we use during drag-and-drop. */
  private ImageView dragView;

  /** View position where we started the drag. */
  private int dragStartPosition;

  /** View position where we ended the drag. */
  private int dropPosition;

  /** True while we're waiting for the drag delay. */
  private boolean dragPending;

  /**
   * The context must be a PanelActivity, or the cast throws.
   */
  public PanelView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Store activity and vibrator.
    activity = (PanelActivity) context;
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    // Initialize the dragLayoutParams object.
    dragLayoutParams = new WindowManager.LayoutParams();
    dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // Not focusable and not touchable, so touches pass through to the grid below. The screen stays
    // on during a drag, and x/y are screen coordinates.
    dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    dragLayoutParams.format = PixelFormat.TRANSLUCENT;
    // 0 means no window animation when the drag view is added or removed.
    dragLayoutParams.windowAnimations = 0;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    // Initialize adapter and set up listeners.
    adapter = new SlotAdapter(this);
    setAdapter(adapter);
    setOnItemClickListener(this);
    setOnItemLongClickListener(this);
  }

  /**
   * Stop drag-and-drop editing.
   *
   * @return Returns true if it was edit mode and we've stopped it, false
   * otherwise.
   */
  public boolean stopEditing() {
    if (adapter.isSelectionMode()) {
      adapter.setSelectionMode(false);
      return true;
    }
    return false;
  }

  /**
   * Get drag-and-drop state.
   *
   * @return Returns true if editing (i.e. drag-and-drop) is active.
   */
  public boolean isEditing() {
    return adapter.isSelectionMode();
  }

  /**
   * Replace a slot entry (e.g., after an icon selection dialog).
   *
   * @param slotIndex The index of the slot to replace.
   */
  public void replaceSlot(int slotIndex) {
    // Reloads every slot but copies only this index, then leaves selection mode.
    if (slotIndex != -1) {
      Slot[] slots = Slot.loadSlots();
      Slot replaced = adapter.slots[slotIndex];
      adapter.slots[slotIndex] = slots[slotIndex];
      // The replaced slot and the other loaded ones are dropped.
      slots[slotIndex] = replaced;
      Slot.releaseUtilitySlots(slots);
      adapter.setSelectionMode(false);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Dismiss the drag view if we're in drag-and-drop mode.
    removeDragView();
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // A first long click enters selection mode and drags at once. Once in selection mode, long
    // clicks are not consumed.
    if (!adapter.isSelectionMode()) {
      // Switch into selection mode and start a drag.
      adapter.setSelectionMode(true);
      startDrag(position);
      return true;
    }
    return false;
  }

  /**
   * Every grid child must be a SlotView, or the cast throws.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ((SlotView) view).handleTap();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    int position;

    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      int x = (int) ev.getX();
      int y = (int) ev.getY();
      // Downs outside any item skip the offset and drag scheduling.
      if ((position = pointToPosition(x, y)) == AdapterView.INVALID_POSITION) {
        return super.onInterceptTouchEvent(ev);
      }

      // Calculate the offset.
      ViewGroup item = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
      // Offset = touch inside item + (raw - local) + a tenth of the size. The tenth matches the
      // 1.2x snapshot growing 10% on each side. Example: x=50, left=40, rawX=250, width 100 gives
      // -180. A later x=60 puts the view at 240, 10 px left of the item's screen left.
      touchOffsetX = x - item.getLeft() - (int) (ev.getRawX() - x);
      touchOffsetX += (int) (item.getWidth() * 0.100000024F);
      touchOffsetY = y - item.getTop() - (int) (ev.getRawY() - y);
      touchOffsetY += (int) (item.getHeight() * 0.100000024F);

      // Should we schedule a drag?
      if (adapter.isSelectionMode()) {
        // In selection mode, a down on an item schedules a drag and is not intercepted.
        scheduleDrag(position);
        return false;
      }
    }

    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction();

    // Outside selection mode, and after release, the grid handles touches normally.
    if (adapter == null || !adapter.isSelectionMode()) {
			return super.onTouchEvent(ev);
		}
    // Up always clears the pending flag, even when no drag view exists yet.
    if (action == MotionEvent.ACTION_UP) {
			// Cancel pending drag.
			dragPending = false;
		}

    // Without a live drag view, normal handling continues.
    if ((dragView == null) || (dropPosition == -1)) {
			return super.onTouchEvent(ev);
		}

    // In drag-and-drop mode.
    if (action == MotionEvent.ACTION_UP) {
			dropDragView((int) ev.getX(), (int) ev.getY());
		} else if (action == MotionEvent.ACTION_MOVE) {
			moveDragView((int) ev.getX(), (int) ev.getY());
		}

    // Drag moves and drops are consumed here.
    return true;
  }

  /**
   * Schedule a drag for the state machine.
   *
   * @param startPosition The slot's position where the drag is supposed to
   * start.
   */
  private void scheduleDrag(int startPosition) {
    dragPending = true;
    // The drag starts 200 ms after the down, unless an up clears dragPending first.
    handler.postDelayed(new DragStartRunnable(this, startPosition), 200L);
  }

  /**
   * Start a drag-and-drop object.
   *
   * @param position The position of the slot to drag.
   */
  private void startDrag(int position) {
    // Just don't start the drag if we're moving around an empty slot.
    if (adapter.slots[position] instanceof EmptySlot) {
			return;
		}

    // Initialize drag-view and "start" position.
    dropPosition = position;
    dragStartPosition = position;

    // Take snapshot of the view. Children start at the first visible position.
    View view = getChildAt(position - getFirstVisiblePosition());
    Bitmap bitmap = view.getDrawingCache();
    // Scaled by 1.2; for example 100x80 becomes 120x96.
    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.2f),
        (int) (bitmap.getHeight() * 1.2f), true);

    // We need an absolute location of the drag view.
    int[] location = new int[2];
    view.getLocationOnScreen(location);

    // Show the drag view.
    showDragView(bitmap, location[0], location[1]);
  }

  /**
   * Move the drag-and-drop object.
   *
   * @param x New drag-and-drop view absolute position (x).
   * @param y New drag-and-drop view absolute position (y).
   */
  private void moveDragView(int x, int y) {
    if (dragView == null) {
			return;
		}

    // Move the drag view.
    dragLayoutParams.alpha = 0.85F;
    dragLayoutParams.x = x - touchOffsetX;
    dragLayoutParams.y = y - touchOffsetY;
    windowManager.updateViewLayout(dragView, dragLayoutParams);

    // Have we moved over another item?
    int dPos = pointToPosition(x, y);
    // Moving outside every item keeps the last drop position.
    if ((dPos != INVALID_POSITION) && (dPos != dropPosition)) {
      // Remember this as the new drop position.
      dropPosition = dPos;
    }
  }

  /**
   * Let the currently selected drag-and-drop object drop itself.
   *
   * @param x Absolute x position where to drop the selected view.
   * @param y Absolute y position where to drop the selected view.
   */
  private void dropDragView(int x, int y) {
    // If we found a valid new drop position, remember it.
    int dPos = pointToPosition(x, y);
    if (dPos != AdapterView.INVALID_POSITION) {
			dropPosition = dPos;
		}

    // Switch the two slots. First remember the two slots.
    Slot srcSlot = adapter.slots[dragStartPosition];
    Slot dstSlot = adapter.slots[dropPosition];

    // Assign the swapped slots.
    Slot.assignSlot(dragStartPosition, dstSlot, adapter.slots, null);
    Slot.assignSlot(dropPosition, srcSlot, adapter.slots, null);

    // Set the new slots in the adapter.
    adapter.slots[dragStartPosition] = dstSlot;
    adapter.slots[dropPosition] = srcSlot;

    // Notify the adapter.
    adapter.notifyDataSetChanged();

    // Finally remove the drag view.
    removeDragView();
  }

  /**
   * Remove the drag object.
   */
  private void removeDragView() {
    if (dragView != null) {
      // Removal errors are swallowed, and the reference is cleared either way.
      try {
        windowManager.removeView(dragView);
      } catch (Exception e) {
        // Ignored.
      }
      dragView = null;
    }
  }

  /**
   * Show the drag object (the snapshot of the item that we're supposed to
   * drag).
   *
   * @param bitmap The bitmap which represents the drag item.
   * @param x Absolute x position.
   * @param y Absolute y position.
   */
  private void showDragView(Bitmap bitmap, int x, int y) {
    // Remove old drag view first.
    removeDragView();

    // Add a new image view with the appropriate alpha value.
    dragLayoutParams.alpha = 1.0F;
    dragLayoutParams.x = x;
    dragLayoutParams.y = y;
    ImageView imageView = new ImageView(getContext());
    imageView.setImageBitmap(bitmap);
    windowManager.addView(imageView, dragLayoutParams);
    dragView = imageView;
  }

  /**
   * Call this method to release any resources.
   */
  public void release() {
    // After this, adapter and activity are null, and no drag view is left in the window.
    removeDragView();
    if (adapter != null) {
      adapter.refreshUtilitySlots();
      adapter = null;
    }

    activity = null;
  }

  /**
   * Returns true if a drag operation is pending.
   */
  public static boolean isDragPending(PanelView panelView) {
		return panelView.dragPending;
	}

  /**
   * Returns this panel's handler.
   */
  public static Handler getHandler(PanelView panelView) {
		return panelView.handler;
	}

  /**
   * Returns the system vibrator instance.
   */
  public static Vibrator getVibrator(PanelView panelView) {
		return panelView.vibrator;
	}

  /**
   * Returns this panel's adapter instance.
   */
  public static SlotAdapter getAdapter(PanelView panelView) {
		return panelView.adapter;
	}

  /**
   * Returns the parent activity.
   */
  public static PanelActivity getActivity(PanelView panelView) {
		return panelView.activity;
	}

  /**
   * Starts a drag at the given position.
   */
  public static void startDragAt(PanelView panelView, int position) {
    panelView.startDrag(position);
  }
}
