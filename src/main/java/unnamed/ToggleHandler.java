/*
 * Handles the Switcher messages posted by StateReceiver: 100 flips intendedState while the
 * switcher is on and a state is recorded, and 101 notifies the listener. Nothing happens once the
 * owner's activity is finishing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ToggleHandler extends Handler {

    final Switcher owner;

    ToggleHandler(Switcher switcher) {
        owner = switcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (Utils.isActivityFinishing(owner.context)) {
            return;
        }

        switch (msg.what) {
            case 100: {
                // The null check guards the negation, since unboxing a null Boolean would throw.
                if (owner.isOn() && owner.intendedState != null) {
                    owner.intendedState = !owner.intendedState;
                }
                break;
            }
            case 101: {
                owner.notifyListener();
                break;
            }
            default:
                break;
        }
    }
}
