/*
 * Passes a click on a dialog list row to the dialog's item click listener along with the row
 * position. The dialog is then dismissed unless it is single-choice, in which case it stays open.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.launcher.dialog.AlertController;

class DialogItemClickListener implements AdapterView.OnItemClickListener {

    final AlertParams params;

    final AlertController controller;

    DialogItemClickListener(final AlertParams params, final AlertController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        // itemClickListener is used without a null check, so it must be set before any row is
        // clicked.
        params.itemClickListener.onClick(AlertController.getDialogInterface(controller),
                position);
        if (!params.singleChoice) {
            AlertController.getDialogInterface(controller).dismiss();
        }
    }
}
