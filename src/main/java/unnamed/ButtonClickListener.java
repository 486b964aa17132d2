/*
 * A single click handler shared by a dialog's buttons. It matches the clicked view against the
 * positive, negative and neutral buttons, sends a copy of that button's stored message if one
 * exists, then always posts message 1 with the dialog interface to the controller's handler.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.qihoo360.launcher.dialog.AlertController;

public class ButtonClickListener implements View.OnClickListener {

    final AlertController dialog;

    public ButtonClickListener(AlertController alert) {
        dialog = alert;
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        if (v == AlertController.getPositiveButton(dialog) && AlertController.getPositiveButtonMessage(dialog) != null) {
            // Message.obtain makes a copy, so the stored template survives sendToTarget and can be
            // sent again on a later click.
            m = Message.obtain(AlertController.getPositiveButtonMessage(dialog));
        } else if (v == AlertController.getNegativeButton(dialog) && AlertController.getNegativeButtonMessage(dialog) != null) {
            m = Message.obtain(AlertController.getNegativeButtonMessage(dialog));
        } else if (v == AlertController.getNeutralButton(dialog) && AlertController.getNeutralButtonMessage(dialog) != null) {
            m = Message.obtain(AlertController.getNeutralButtonMessage(dialog));
        }
        if (m != null) {
            m.sendToTarget();
        }

        // This runs on every click, including views that match no button and buttons that have no
        // message; what code 1 does is up to the controller's handler.
        AlertController.getHandler(dialog).obtainMessage(1, AlertController.getDialogInterface(dialog)).sendToTarget();
    }
}
