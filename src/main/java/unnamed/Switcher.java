/*
 * Base for toggles that show and change one system setting. Subclasses report the setting through
 * getState and change it through setSystemState, and the constructor registers a receiver for the
 * subclass action plus a per-class refresh action. toggle records the intended value and either
 * applies it at once or, while a change is under way, marks it pending. setState, called once the
 * setting is re-read, ends the transition and applies a pending toggle that still differs from the
 * actual value.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import net.renrira.launcher.app.whitespot.R;

public abstract class Switcher {
    /**
     * True from a requested change until setState reports 0 or 1; while set, currentState returns
     * 5 and new toggles are deferred.
     */
    public boolean inTransition = false;
    SwitcherListener listener;
    Handler handler;
    /**
     * Last value reported through setState; null until then.
     */
    private Boolean actualState = null;
    /**
     * Value last chosen by toggle; null until the first toggle.
     */
    Boolean intendedState = null;
    /**
     * Set when toggle runs during a transition, cleared when the transition ends.
     */
    private boolean pendingToggle = false;
    protected Context context;
    protected SettingsComponentResolver controller;
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    public Switcher(Context context) {
        this.context = context;
        // Runs before the subclass constructor body, so registerReceiver may rely only on context,
        // getAction and getClass, not on subclass fields.
        registerReceiver();
        controller = new SettingsComponentResolver();
        controller.setValues(DeviceInfo.getManufacturer(this.context), DeviceInfo.getModel(this.context));
        handler = new ToggleHandler(this);
    }

    public abstract int getSwitcherId();

    public abstract int getLabelRes();

    public abstract int getIconRes(boolean on);

    public abstract String getAction();

    public abstract void onReceive(Context context, Intent intent);

    /**
     * Receiver and filter are built once and reused when registering again after
     * unregisterReceiver; a failed registration is silently ignored.
     */
    public void registerReceiver() {
        if (receiver == null)
            receiver = new StateReceiver(this);
        if (filter == null) {
            filter = new IntentFilter(refreshAction());
            String action = getAction();
            if (action != null)
                filter.addAction(action);
        }
        try {
            context.registerReceiver(receiver,
                    filter);
            return;
        } catch (Exception ignored) {
        }
    }

    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    public abstract int getState(Context context);

    /**
     * Codes: 0 off, 1 on, 2 changing while off, 3 changing while on; any other code changes
     * neither field. Example: toggled to on during a transition, then 0 arrives: wasInTransition
     * is true, inTransition becomes false, pendingToggle is set and intended true differs from
     * actual false, so setSystemState(true) runs and inTransition is true again.
     */
    protected final void setState(Context context, int state) {
        boolean wasInTransition = inTransition;
        switch (state) {
            case 0:
                inTransition = false;
                actualState = Boolean.valueOf(false);
                break;
            case 1:
                inTransition = false;
                actualState = Boolean.valueOf(true);
                break;
            case 2:
                inTransition = true;
                actualState = Boolean.valueOf(false);
                break;
            case 3:
                inTransition = true;
                actualState = Boolean.valueOf(true);
                break;
        }

        // A toggle requested while changing is applied once the change has settled
        if ((wasInTransition) && (!inTransition) && (pendingToggle)) {
            // Reduces to: intendedState is set and differs from actualState, or actualState is
            // still null.
            if ((actualState == null || intendedState == null || !intendedState.equals(actualState))
                    && (intendedState != null)) {
                inTransition = true;
                try {
                    setSystemState(context, intendedState.booleanValue());
                } catch (Exception ignored) {
                }
            }
            // The pending toggle is dropped even when the setting already matched.
            pendingToggle = false;
        }
    }

    public abstract void setSystemState(Context context, boolean on);

    /**
     * Target: from 1 it is off; from 0 it is on unless intendedState is already true; from 5 it is
     * the opposite of intendedState, or off when intendedState is null.
     */
    public void toggle(Context context) {
        boolean flag = false;
        switch (currentState(context)) {
            case 1:
                flag = false;
                break;
            case 0:
                flag = true;
                if (intendedState != null)
                    if (!intendedState.booleanValue()) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                break;
            case 5:
                if (intendedState != null)
                    if (!intendedState.booleanValue()) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                break;
            default:
                break;
        }

        intendedState = flag;

        // Mid-transition only the target is stored; setState applies it when the transition ends.
        if (inTransition) {
            pendingToggle = true;
        } else {
            inTransition = true;
            setSystemState(context, flag);
        }

        if (isNotifyEnabled()) {

            String message;
            // intendedState was just assigned, so it is never null here.
            if (intendedState.booleanValue()) {
                message = this.context.getString(R.string.switcher_turning_on,
                        this.context.getString(getLabelRes()));
            } else {
                message = this.context.getString(R.string.switcher_turning_off,
                        this.context.getString(getLabelRes()));
            }
            Dialogs.showToast(this.context, message);
        }
    }

    // 0 = off, 1 = on, 5 = changing or unknown
    public final int currentState(Context context) {
        int state;
        if (inTransition) {
            state = 5;
        } else {
            // Subclass codes other than 0 and 1, such as 2 or 3, also map to 5.
            switch (getState(context)) {
                case 0:
                    state = 0;
                    break;
                case 1:
                    state = 1;
                    break;

                default:
                    state = 5;
                    break;
            }
        }
        return state;
    }

    /**
     * Toggles first, so the extra carries the value just chosen; the refresh action is one of the
     * actions this instance's own filter listens for.
     */
    public void sendRefreshBroadcast(Context context) {
        toggle(context);
        Intent intent = new Intent(refreshAction());
        if (intendedState != null)
            intent.putExtra("extra.intended_state", intendedState.booleanValue());
        this.context.sendBroadcast(intent);
    }

    public int getIcon(Context context) {
        int icon;
        switch (currentState(context)) {
            case 1:
                icon = getIconRes(true);
                break;
            case 0:
                icon = getIconRes(false);
                break;
            // While changing, the icon shows the target from intendedState, and off when none is
            // set.
            case 5:
                icon = (isOn()) ? getIconRes(true) : getIconRes(false);
                break;
            default:
                icon = getIconRes(false);
                break;
        }
        return icon;
    }

    public boolean isOn() {
        return (intendedState != null) && (intendedState.booleanValue());
    }

    public boolean isNotifyEnabled() {
        return true;
    }

    /**
     * Unique per subclass, for example unnamed.AutoRotateSwitcher.REFRESH.
     */
    final String refreshAction() {
        return getClass().getName() + ".REFRESH";
    }

    /**
     * Compares against resource integers in this fixed order; an unknown id returns null, so
     * callers must check the result.
     */
    public static Switcher createSwitcher(Context context,
                                          int switcherId) {
        if (switcherId == context.getResources().getInteger(R.integer.switcher_wifi_id))
            return new WifiToggle(context);
        if (switcherId == context.getResources().getInteger(R.integer.switcher_air_mode_id))
            return new AirplaneModeSwitcher(context);
        if (switcherId == context.getResources().getInteger(R.integer.switcher_apn_id))
            return new MobileDataSwitcher(context);
        if (switcherId == context.getResources().getInteger(R.integer.switcher_autorotate_id))
            return new AutoRotateSwitcher(context);
        if (switcherId == context.getResources().getInteger(R.integer.switcher_bluetooth_id))
            return new BluetoothToggle(context);
        if (switcherId == context.getResources().getInteger(R.integer.switcher_ringer_id))
            return new RingerSwitcher(context);
        return null;
    }

    public void setListener(SwitcherListener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        if (listener != null)
            listener.refresh();
    }
}
