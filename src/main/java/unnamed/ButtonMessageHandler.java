/*
 * Turns messages into actions on one dialog on the looper thread of the Handler, which by the
 * default constructor is the thread that created it, so listeners run there and not on the
 * sender's thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * AlertController's handler: a button message runs its listener with the dialog and the button,
 * message 1 dismisses the dialog.
 */
public class ButtonMessageHandler extends Handler {

    final DialogInterface dialog;

    public ButtonMessageHandler(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                break;
            case 1:
                ((DialogInterface) msg.obj).dismiss();
                break;
        }
    }
}
