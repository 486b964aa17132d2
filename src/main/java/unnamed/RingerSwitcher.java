/*
 * A Switcher over the ringer mode: it reads the mode from AudioManager, cycles it on each set and
 * updates its state from ringer-mode broadcasts. Only normal mode counts as enabled, and the icon
 * is chosen per mode rather than from the enabled flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import net.renrira.launcher.app.whitespot.App;
import net.renrira.launcher.app.whitespot.R;

public class RingerSwitcher extends Switcher {

    private AudioManager audioManager;

    public RingerSwitcher(Context context) {
        super(context);

        initAudioManager(context);
    }

    private void initAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getIconRes(boolean isEnabled) {
        // Returns 0 because getIcon picks the icon directly from the ringer mode.
        return 0;
    }

    @Override
    public int getIcon(Context context) {
        // An unrecognized ringer mode keeps the on icon.
        int resId = R.drawable.switcher_sound_state_on;
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                resId = R.drawable.switcher_sound_state_on;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                resId = R.drawable.switcher_sound_state_off;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                resId = R.drawable.switcher_sound_state_vibrate;
                break;
        }
        return resId;
    }

    @Override
    public int getState(Context context) {
        // 4 reports an unknown state when no AudioManager is available; vibrate and silent both
        // give 0.
        if (audioManager == null) {
            return 4;
        }
        int ringerMode = audioManager.getRingerMode();
        boolean isEnabled = ringerMode == AudioManager.RINGER_MODE_NORMAL;

        return isEnabled ? 1 : 0;
    }

    /**
     * Cycles the ringer mode: silent, vibrate, normal.
     */
    @Override
    public void setSystemState(Context context, boolean enable) {
        // The enable flag is ignored: the next mode depends only on the current one, so three
        // calls return to the starting mode.
        if (audioManager != null) {
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getAction().equals(intent.getAction())) {
            // A missing extra defaults to vibrate, which reports state 0.
            int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE,
                    AudioManager.RINGER_MODE_VIBRATE);
            setState(context, ringerMode == AudioManager.RINGER_MODE_NORMAL ? 1 : 0);
        }
    }

    @Override
    public String getAction() {
        return AudioManager.RINGER_MODE_CHANGED_ACTION;
    }

    @Override
    public boolean isNotifyEnabled() {
        return false;
    }

    @Override
    public int getLabelRes() {
        return R.string.switcher_ringer;
    }

    @Override
    public int getSwitcherId() {
        return App.appContext.getResources().getInteger(R.integer.switcher_ringer_id);
    }

}
