/*
 * Holds a panel and a slot index until it runs, so the drag starts later and on the handler's
 * thread, not when the runnable is made.
 */
package unnamed;

import android.os.Message;

import net.renrira.launcher.app.whitespot.PanelView;

public class DragStartRunnable implements Runnable {
    final int index;
    final PanelView view;

    public DragStartRunnable(PanelView view, int index) {
        super();
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        // Checked when the runnable runs, so a drag no longer pending is not started. The index
        // reaches DragHandler as message 1.
        if (PanelView.isDragPending(view)) {
            // obj is the boxed index, which DragHandler casts back to Integer.
            Message msg = Message.obtain(PanelView.getHandler(view), 1, Integer.valueOf(index));
            msg.sendToTarget();
        }
    }
}
