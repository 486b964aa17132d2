package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.qihoo360.launcher.dialog.AlertController;

/**
 * Restores checked rows from the params each time a row view is built.
 */
class CheckedArrayAdapter extends ArrayAdapter
{
	 final AlertParams owner;
	 final AlertController.RecycleListView listView;

	 CheckedArrayAdapter(AlertParams alertparams, Context context, int i, int j, CharSequence acharsequence[], AlertController.RecycleListView recyclelistview)
	    {
	        super(context, i, j, acharsequence);
	        owner = alertparams;
	        listView = recyclelistview;
	    }

	    @Override
	    public View getView(int i, View view, ViewGroup viewgroup)
	    {
	        view = super.getView(i, view, viewgroup);
	        // Only ever sets a row checked here. It never clears one.
	        if(owner.checkedItems != null && owner.checkedItems[i])
	            listView.setItemChecked(i, true);
	        return view;
	    }
}
