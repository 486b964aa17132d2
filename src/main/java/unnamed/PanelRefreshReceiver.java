package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
            if (panelIndex != -1) {
                ((PanelView2) PanelActivity.getPanelView(activity).getChildAt(panelIndex)).bindSlot(null,
                        PanelActivity.getPanelView(activity).isEditing());
            }
        }
    }
}
