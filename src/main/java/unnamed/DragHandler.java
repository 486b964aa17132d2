/*
 * Starts a drag on its PanelView when it receives message 1. It runs on the looper of the thread
 * that created it, so the drag starts there, whatever thread posted the message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import net.renrira.launcher.app.whitespot.PanelView;

public class DragHandler extends Handler {
    final PanelView panel;

    public DragHandler(PanelView panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 carries a slot index as an Integer in obj, posted by DragStartRunnable. Other
        // codes are ignored.
        switch (msg.what) {
            case 1:
                PanelView.startDragAt(panel, (Integer) msg.obj);
        }
    }
}
