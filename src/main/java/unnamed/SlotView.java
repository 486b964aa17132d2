/*
 * A list cell view for one Slot of a PanelView. bindSlot sets the background, icon, label and
 * close button from the slot and the edit mode. onInterceptTouchEvent records on each ACTION_DOWN
 * whether the touch hit the close button, and handleTap later reads that flag to clear the slot or
 * launch it. getDrawingCache returns a capture that leaves the close button out.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.renrira.launcher.app.whitespot.PanelView;
import net.renrira.launcher.app.whitespot.R;
import net.renrira.launcher.app.whitespot.slot.EmptySlot;
import net.renrira.launcher.app.whitespot.slot.Slot;

/**
 * One cell of the slot panel: a centered icon and a bottom label. A close button appears only in
 * edit mode on non-empty slots.
 */
public class SlotView extends RelativeLayout {
	private ImageView iconView;
	private TextView labelView;
	/**
	 * Null except while a non-empty slot is shown in edit mode; bindSlot, getDrawingCache and
	 * onInterceptTouchEvent all test it for null.
	 */
	private ImageView closeButton;

	/**
	 * Set only by bindSlot with a non-null argument; handleTap and a null rebind both dereference
	 * it.
	 */
	private Slot slot;
	final PanelView panelView;
	/**
	 * Written by onInterceptTouchEvent for every event it sees, and read by handleTap.
	 */
	private boolean touchOnClose;

	public SlotView(PanelView panelView, Context context) {
		super(context);
		this.panelView = panelView;

		// create the image view.
		iconView = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iconView.setLayoutParams(params);
		// The bottom padding makes the centered view taller than its image, so the image sits
		// above the cell's center, clear of the bottom label.
		iconView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.slot_icon_buttom_pedding));
		addView(iconView);

		// create the label view.
		labelView = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = (int) context.getResources().getDimension(R.dimen.slot_text_buttom_margin);
		int padding = (int) context.getResources().getDimension(R.dimen.slot_text_padding);
		labelView.setLayoutParams(params);
		labelView.setTextColor(mContext.getResources().getColor(R.color.penal_cell_text));
		labelView.setSingleLine();
		labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The fade spans the horizontal padding, so marquee text fades out inside it.
		labelView.setFadingEdgeLength(padding);
		labelView.setHorizontalFadingEdgeEnabled(true);
		labelView.setPadding(padding, 0, padding, 0);
		// Half the text padding separates the badge drawn on the left from the text.
		labelView.setCompoundDrawablePadding(padding / 2);
		addView(labelView);

		// Sized as an item of an AbsListView.
		Drawable drawable = getResources().getDrawable(R.drawable.slot_empty_bg);
		// The cell takes the empty-slot background's intrinsic size, so every cell matches it. It
		// falls back to WRAP_CONTENT when the drawable is null.
		AbsListView.LayoutParams listParams = null;
		if (drawable != null) {
			int height = drawable.getIntrinsicHeight();
			int width = drawable.getIntrinsicWidth();
			listParams = new AbsListView.LayoutParams(width, height);
		} else {
			listParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		}
		setLayoutParams(listParams);
	}

	/**
	 * A null argument rebinds the current slot, so a slot must already be bound.
	 */
	void bindSlot(Slot s, boolean editMode) {
		if (s != null) {
			slot = s;
		}

		boolean emptySlot = slot instanceof EmptySlot;
		if (emptySlot) {
			// Empty slots hide the icon and label instead of removing them, so the icon stays
			// child 0 and the label child 1.
			setBackgroundResource(R.drawable.slot_empty_bg);
			labelView.setVisibility(View.INVISIBLE);
			iconView.setVisibility(View.INVISIBLE);
		} else {
			setBackgroundResource(R.drawable.slot_bg);
			iconView.setImageDrawable(slot.createIcon());
			iconView.setVisibility(View.VISIBLE);
			labelView.setText(slot.getTitle());
			// setTextSize with one argument uses scaled pixels.
			labelView.setTextSize(13);
			labelView.setVisibility(View.VISIBLE);

			// The badge goes to the left of the label text; a null badge leaves that side empty.
			Drawable icon = slot.getBadge();

			labelView.setGravity(Gravity.CENTER);
			labelView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}

		// The close button is added at most once. It is removed when editing ends or the slot is
		// empty.
		if (editMode && !emptySlot && closeButton == null) {
			closeButton = new ImageView(getContext());
			closeButton.setImageResource(R.drawable.close);
			// Added last, so it draws above the icon and label; with no layout rules it sits at
			// the cell's top-left corner.
			addView(closeButton);
		} else if (!editMode || emptySlot) {
			// This also runs when no button exists; any exception from the removal is ignored.
			try {
				removeView(closeButton);
				closeButton = null;
			} catch (Exception e) {
				// ignore if not found.
			}
		}
	}

	@Override
	public Bitmap getDrawingCache() {
		// The cache is enabled on every call and stays enabled afterwards, so callers need not
		// enable it first.
		setDrawingCacheEnabled(true);

		// The close button is hidden while the cache is captured, so the bitmap shows the cell
		// without it. It is made visible again afterwards.
		if (closeButton != null) {
			closeButton.setVisibility(View.INVISIBLE);
		}
		Bitmap bitmap = super.getDrawingCache();
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}

		return bitmap;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On ACTION_DOWN this records whether the touch fell inside the close button's hit rect,
		// edges included. Interception itself is left to super.
		if (PanelView.getAdapter(panelView).isSelectionMode() && closeButton != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			// Event coordinates are relative to this view, the same frame getHitRect uses for a
			// child's bounds.
			int x = (int) event.getX();
			int y = (int) event.getY();
			Rect bounds = new Rect();
			closeButton.getHitRect(bounds);
			touchOnClose = x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
		} else {
			touchOnClose = false;
		}
		// The flag never causes interception: the event is still handled as super decides.
		return super.onInterceptTouchEvent(event);
	}

	public void handleTap() {
		// touchOnClose reflects the last ACTION_DOWN. A close tap replaces the slot with an
		// EmptySlot at the same index. Otherwise the slot launches only outside edit mode or when
		// it is empty.
		if (touchOnClose) {
			// Example: a close tap on slot 4 assigns new EmptySlot(4) at index 4, in the panel's
			// activity.
			int index = slot.getIndex();
			Slot.assignSlot(index, new EmptySlot(index), null, PanelView.getActivity(panelView));
		} else if (!PanelView.getAdapter(panelView).isSelectionMode() || slot instanceof EmptySlot) {
			slot.launch(PanelView.getActivity(panelView));
		}
	}
}
