/*
 * Broadcast receiver for a Switcher. The owner's refresh action stores the intended state and
 * schedules message 100 ten seconds later. The owner's own action is forwarded to owner.onReceive.
 * For every action, message 101 is then posted so ToggleHandler notifies the listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class StateReceiver extends BroadcastReceiver {

    final Switcher owner;

    StateReceiver(Switcher switcher) {
        owner = switcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();
            if (owner.refreshAction() != null && owner.refreshAction().equals(action)) {
                // A missing extra defaults to true.
                owner.intendedState = intent.getBooleanExtra("extra.intended_state", true);
                owner.handler.sendEmptyMessageDelayed(100, 10000L);
            } else {
                String onReceiveAction = owner.getAction();
                if (onReceiveAction != null && onReceiveAction.equals(action)) {
                    owner.onReceive(context, intent);
                }
            }
            owner.handler.sendEmptyMessage(101);

        } catch (Throwable e){
            Log.e("UtilityResolver", " unexpected error occurs", e);
        }
    }
}
