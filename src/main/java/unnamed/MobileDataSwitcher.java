/*
 * A Switcher for mobile data that reads, sets and toggles the data connection and follows it
 * through data-state broadcasts. States use the same codes as RingerSwitcher: 1 on, 0 off or no
 * SIM, 2 connecting or suspended, 4 unknown. Behaviour splits on the SDK version: on Froyo the
 * enabled flag comes from the last broadcast, and data is switched by reflective ITelephony calls
 * or by sending the user to a settings screen. Later versions use ConnectivityManager and
 * TelephonyManager directly, with reflection on TelephonyManager's ITelephony as the last
 * fallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class MobileDataSwitcher extends Switcher {
    private TelephonyManager telephonyManager;
    /** The current SDK version */
    private static final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Holds the package and class name of the settings activity that toggle opens on Froyo, filled
     * from controller.getValues().
     */
    String[] apnInfo = new String[2];
    /**
     * Fetched once when the object is built; used only by the Froyo branch of setSystemState.
     */
    ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
    /**
     * Last connected or disconnected state seen in a broadcast; getState relies on it on Froyo, so
     * it reads false until the first broadcast arrives.
     */
    boolean connected = false;
    public MobileDataSwitcher(Context context) {
        super(context);
        this.inTransition = true;
        initTelephonyManager(context);
    }

    private void initTelephonyManager(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public int getIconRes(boolean isEnabled) {
        // Without a SIM the icon is always off, whatever isEnabled says.
        if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
            return R.drawable.switcher_apn_state_off;
        }    
        return isEnabled ? R.drawable.switcher_apn_state_on : R.drawable.switcher_apn_state_off;
    }

    /**
     * @return 1 if enabled, 0 if disabled or no SIM card, otherwise the mapped
     *         telephony data state
     */
    @Override
    public int getState(Context context) {
        boolean isEnabled = false;
        try {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                return 0;
            }                
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isEnabled = cm.getMobileDataEnabled();
            // On Froyo the ConnectivityManager answer is replaced by the broadcast-tracked flag.
            if(sdkInt == Build.VERSION_CODES.FROYO){
                isEnabled = connected;
            }
            
            return isEnabled ? 1 : 0;
        } catch (Throwable e) {
            // something wrong, fall back to the telephony data state or unknown (4)
            if(telephonyManager != null){
                return mapDataState(telephonyManager.getDataState());
            }        
            return 4;
        }    
     
    }

    @Override
    public void setSystemState(Context context, boolean enable) {
        try {
            // On Froyo both the default APN type and data connectivity are switched, with method
            // names built from the prefix, e.g. enable gives enableApnType and
            // enableDataConnectivity.
            if (sdkInt == Build.VERSION_CODES.FROYO) {
                // These ITelephony methods are gone from the current SDK; reached by reflection.
                String prefix = enable ? "enable" : "disable";
                Utils.invokeMethod(telephony, prefix + "ApnType", new Class[]{String.class}, new Object[]{"default"});
                Utils.invokeMethod(telephony, prefix + "DataConnectivity", new Class[0], new Object[0]);
            } else {
                telephonyManager.setDataEnabled(enable);
            }            
        } catch (Throwable e) {
            // Any failure in either branch ends here; with a TelephonyManager the reflective
            // fallback is tried, and only its failure is logged.
            if (telephonyManager == null) {
                Log.e("UtilityResolver", "cannot get telephony manager");
            } else {
                if (!fakeDataConnectivity(enable)){
                   Log.e("UtilityResolver", "Try to use TelephonyManager change mobile data, but failed. SDK=" + sdkInt);
                }
            }
        }
    }

    /**
     * Use TelephonyManager to change mobile data.
     * 
     * @return true if the change was requested successfully
     */
    public boolean fakeDataConnectivity(boolean enable) {
        try {
            Method dataConnSwitchmethod;
            Class telephonyManagerClass;
            Object ITelephonyStub;
            Class ITelephonyClass;

            telephonyManagerClass = telephonyManager.getClass();
            // getITelephony is looked up among declared methods, which include non-public ones,
            // and made accessible before it is invoked on this TelephonyManager.
            Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
            ITelephonyClass = ITelephonyStub.getClass();
            String methodName = "";
            if (enable) {
                methodName = "enableDataConnectivity";
            } else {
                methodName = "disableDataConnectivity";
            }
            // The switch method is looked up by name, with no parameters, on the returned object's
            // runtime class; any reflection failure lands in the catch and gives false.
            dataConnSwitchmethod = ITelephonyClass.getMethod(methodName);
            dataConnSwitchmethod.invoke(ITelephonyStub);
            return true;
        } catch (Exception e) {
            Log.e("UtilityResolver", "cannot fake telephony", e);
        }
        return false;
    }

    @Override
    public int getLabelRes() {
        return  R.string.switcher_apn;
    }

    @Override
    public int getSwitcherId() {
        // The id is read from an integer resource through App.appContext rather than through the
        // constructor's context.
        return App.appContext.getResources().getInteger(R.integer.switcher_apn_id);
    }
    @Override
    public void toggle(Context context) {
        // Without a SIM nothing changes; the user only sees a toast.
        if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
            Dialogs.showToast(context, R.string.sim_card_absent);
            return;
        }
        if (sdkInt == Build.VERSION_CODES.FROYO) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On Froyo only turning data off goes through the normal toggle; turning it on opens a
            // settings activity instead.
            if (cm.getMobileDataEnabled()) {
                super.toggle(context);
                return;
            }
            // open the mobile network settings so the user can enable data there
            Intent intent = new Intent(Intent.ACTION_VIEW);
            apnInfo = controller.getValues();
            // getValues supplies package then class name; a null result falls back to a fixed
            // phone settings component.
            if (apnInfo != null) {    
                intent.setClassName(apnInfo[0], apnInfo[1]);
            } else {
                intent.setClassName("com.android.phone", "com.android.phone.Settings");
            }
            try {
                context.startActivity(intent);
                Dialogs.showToast(this.context,R.string.apnresolver_skip_toast);
            } catch (Exception e) {
                Log.e("UtilityResolver", "", e);
                // If the chosen activity cannot be started, the general wireless settings screen
                // is opened instead.
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        } else {
            super.toggle(context);
        }        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the data-state action is handled. The connected flag changes only for CONNECTED or
        // DISCONNECTED, ignoring case, so CONNECTING or SUSPENDED keep the last value while the
        // reported state becomes 2.
        if (getAction().equals(intent.getAction())) {
            String state = intent.getStringExtra("state");
            if(state.toUpperCase().equals("DISCONNECTED")){
                connected = false;
            }else if(state.toUpperCase().equals("CONNECTED")){
                connected = true;
            }
            setState(context, parseDataState(state));
        }
    }
    /**
     * Unrecognized data states are converted to disabled.
     *
     * @param state bundled as the "state" extra
     * @return 1 if connected, 2 if connecting or suspended, otherwise 0
     */
    private static int parseDataState(String state) {
        if (state != null) {
            // Matching ignores case, e.g. "suspended" becomes SUSPENDED and maps to 2; null or any
            // other text gives 0.
            String str = state.toUpperCase();
            if ("CONNECTED".equals(str)) {
                return 1;
            }
            if ("DISCONNECTED".equals(str)) {
                return 0;
            }
            if ("CONNECTING".equals(str)
                    || "SUSPENDED".equals(str)) {
                return 2;
            }
        }

        return 0;
    }

    private static int mapDataState(int state) {
        // Same codes as parseDataState, except that an unrecognized value gives 4 rather than 0.
        switch (state) {
            case TelephonyManager.DATA_DISCONNECTED:
                return 0;
            case TelephonyManager.DATA_CONNECTING:
            case TelephonyManager.DATA_SUSPENDED:
                return 2;
            case TelephonyManager.DATA_CONNECTED:
                return 1;
            default:
                return 4;
        }
    }
    @Override
    public String getAction() {
        return "android.intent.action.ANY_DATA_STATE";
    }
}
