/*
 * Broadcast receiver tied to one PanelActivity that, on a refresh-panel intent, rebinds the slot
 * cell at the given adapter position using the panel's current editing mode.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.renrira.launcher.app.whitespot.PanelActivity;

public class PanelRefreshReceiver extends BroadcastReceiver {
    final PanelActivity activity;

    public PanelRefreshReceiver(PanelActivity panelActivity) {
        this.activity = panelActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("intent_refresh_panel")) {
            int panelIndex = intent.getIntExtra("extra_refresh_panel_index", -1);
            // A missing index extra defaults to -1 and is ignored.
            if (panelIndex != -1) {
                // Children start at the first visible position. A cell scrolled out of view has
                // none, and is bound again when it comes back.
                View cell = PanelActivity.getPanelView(activity).getChildAt(
                        panelIndex - PanelActivity.getPanelView(activity).getFirstVisiblePosition());
                // E.g. index 7 with first visible position 4 selects child 3. The child is cast to
                // SlotView and rebound with null as its first argument.
                if (cell != null) {
                    ((SlotView) cell).bindSlot(null,
                            PanelActivity.getPanelView(activity).isEditing());
                }
            }
        }
    }
}
