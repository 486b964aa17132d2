package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.launcher.dialog.AlertController;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final AlertParams owner;
    final AlertController.RecycleListView listView;
    final AlertController dialog;

    ListItemClickListener(AlertParams alertparams, AlertController.RecycleListView recyclelistview, AlertController alertcontroller)
    {
        owner = alertparams;
        listView = recyclelistview;
        dialog = alertcontroller;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Copies the checked state into the params first, so the array is current when the
        // listener runs.
        if(owner.checkedItems != null){
            owner.checkedItems[i] = listView.isItemChecked(i);
        }
        owner.multiChoiceListener.onClick(AlertController.getDialogInterface(dialog), i, listView.isItemChecked(i));
    }
}
