package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.renrira.launcher.app.whitespot.PanelView;
import net.renrira.launcher.app.whitespot.slot.EmptySlot;
import net.renrira.launcher.app.whitespot.slot.Slot;

public class SlotAdapter extends BaseAdapter
{

	final PanelView panel;
	public final Slot slots[];
	private boolean selectionMode;
	
	public SlotAdapter(PanelView panelview)
	{
		super();
		// The adapter holds its own array, loaded once here.
		slots = Slot.loadSlots();
		panel = panelview;
	}

	/**
	 * Only unregisters switcher listeners. The slots stay in place.
	 */
	public void refreshUtilitySlots() {
		Slot.releaseUtilitySlots(slots);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
	    SlotView slotview;
	    // Reuses the recycled cell when there is one, then rebinds it to this position.
	    if((SlotView)view == null)
	    	slotview = new SlotView(panel, PanelView.getActivity(panel));
	    else
	    	slotview = (SlotView)view;
	    slotview.bindSlot(slots[i], isSelectionMode());
	    return slotview;
	}

	
	@Override
	public int getCount()
	{
		return slots.length;
	}

	@Override
	public Object getItem(int i)
	{
		return slots[i];
	}

	@Override
	public long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Leaves selection mode when every slot is empty, since nothing is left to select.
		if(!hasNonEmptySlot())
			selectionMode = false;
		super.notifyDataSetChanged();
	}

	public boolean isSelectionMode()
	{
		return selectionMode;
	}

	/**
	 * Ignored while all slots are empty. Entering the mode gives a 35 ms vibration.
	 */
	public void setSelectionMode(boolean flag)
	{
		if(hasNonEmptySlot())
		{
			selectionMode = flag;
			if(flag)
				PanelView.getVibrator(panel).vibrate(35L);
			notifyDataSetChanged();
		}
	}

	 private boolean hasNonEmptySlot()
	    {
	        Slot allSlots[] = slots;
	        for (Slot slot : allSlots)
	        {
	            if (!(slot instanceof EmptySlot))
	                return true;
	        }
	        return false;
	    }
	
}
