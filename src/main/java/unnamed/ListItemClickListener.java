/*
 * Click handler for a dialog's multi-choice list. It copies the row's new check state into
 * AlertParams.checkedItems when that array exists, then reports the position and state to
 * multiChoiceListener along with the controller's DialogInterface.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.launcher.dialog.AlertController;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final AlertParams owner;
    final AlertController.RecycleListView listView;
    final AlertController dialog;

    ListItemClickListener(AlertParams params, AlertController.RecycleListView listView, AlertController controller)
    {
        owner = params;
        this.listView = listView;
        dialog = controller;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if(owner.checkedItems != null){
            owner.checkedItems[position] = listView.isItemChecked(position);
        }
        // multiChoiceListener must be set, or the click throws.
        owner.multiChoiceListener.onClick(AlertController.getDialogInterface(dialog), position, listView.isItemChecked(position));
    }
}
