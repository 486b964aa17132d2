/*
 * Array adapter for a dialog's multi-choice list. As each row view is built, it marks that row
 * checked in the list view when the shared AlertParams checkedItems array says so, which carries
 * the initial selections into the list's check state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.qihoo360.launcher.dialog.AlertController;

class CheckedArrayAdapter extends ArrayAdapter
{
	 final AlertParams owner;
	 final AlertController.RecycleListView listView;

	 CheckedArrayAdapter(AlertParams params, Context context, int layout, int textViewId, CharSequence items[], AlertController.RecycleListView listView)
	    {
	        super(context, layout, textViewId, items);
	        owner = params;
	        this.listView = listView;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        View view = super.getView(position, convertView, parent);
	        // With a null array nothing is pre-checked. Rows are only ever set to checked here,
	        // never cleared.
	        if(owner.checkedItems != null && owner.checkedItems[position])
	            listView.setItemChecked(position, true);
	        return view;
	    }
}
