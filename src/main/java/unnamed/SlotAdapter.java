/*
 * Panel adapter that loads the nine saved slots once and binds each to a new or reused SlotView,
 * passing in the current selection mode. Selection mode can only be turned on while at least one
 * slot is non-empty, with a brief vibration on entry. It is switched off by any data change that
 * leaves every slot empty.
 */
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
	
	public SlotAdapter(PanelView panel)
	{
		super();
		slots = Slot.loadSlots();
		this.panel = panel;
	}

	/**
	 * Releases the utility slots' switch listeners; the array itself is not reloaded.
	 */
	public void refreshUtilitySlots() {
		Slot.releaseUtilitySlots(slots);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    SlotView slotView;
	    if(convertView == null)
	    	slotView = new SlotView(panel, PanelView.getActivity(panel));
	    else
	    	slotView = (SlotView)convertView;
	    slotView.bindSlot(slots[position], isSelectionMode());
	    return slotView;
	}

	
	@Override
	public int getCount()
	{
		return slots.length;
	}

	@Override
	public Object getItem(int position)
	{
		return slots[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if(!hasNonEmptySlot())
			selectionMode = false;
		super.notifyDataSetChanged();
	}

	public boolean isSelectionMode()
	{
		return selectionMode;
	}

	/**
	 * When every slot is empty, the call changes nothing, including no redraw.
	 */
	public void setSelectionMode(boolean selectionMode)
	{
		if(hasNonEmptySlot())
		{
			this.selectionMode = selectionMode;
			if(selectionMode)
				PanelView.getVibrator(panel).vibrate(35L);
			notifyDataSetChanged();
		}
	}

	 private boolean hasNonEmptySlot()
	    {
	        for (Slot slot : slots)
	        {
	            if (!(slot instanceof EmptySlot))
	                return true;
	        }
	        return false;
	    }
	
}
