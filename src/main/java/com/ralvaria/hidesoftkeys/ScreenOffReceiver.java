/*
 * Drops immersive mode while the screen is locked and restores it afterwards, all gated by the
 * disable_in_lockscreen preference. On screen-off it saves the current mode and trigger state to
 * preferences and asks ImmersiveModeService to sleep. On screen-on without a keyguard, or on
 * user-present after unlocking, restore reads back and clears the saved state, then reapplies the
 * mode.
 */
package com.ralvaria.hidesoftkeys;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;

public class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("disable_in_lockscreen", false)) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                ImmersiveModeService.ImmersiveModeEnum mode = NavBarUtils.getCurrentMode(context);
                // A null or NONE mode saves nothing, so a later restore finds no screenOnMode and
                // does nothing.
                if (mode != null && mode != ImmersiveModeService.ImmersiveModeEnum.NONE) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("screenOnMode", mode.name())
                            .putBoolean("triggerUp", ImmersiveModeService.isTriggerUp())
                            .commit();

                    Intent i = new Intent(context, ImmersiveModeService.class);
                    i.putExtra("sleep", true);
                    context.startService(i);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard is still up, restoring waits for ACTION_USER_PRESENT instead.
                if (!km.inKeyguardRestrictedInputMode()) {
                    restore(context);
                }
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                restore(context);
            }
        }
    }

    private void restore(Context context) {
        String modeStr = PreferenceManager.getDefaultSharedPreferences(context).getString("screenOnMode", null);
        boolean triggerUp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("triggerUp", false);
        if (modeStr != null) {
            // The saved keys are removed before the mode is reapplied, so screen-on and
            // user-present arriving together restore only once.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("screenOnMode")
                    .remove("triggerUp")
                    .commit();
            ImmersiveModeService.ImmersiveModeEnum mode = NavBarUtils.parseImmersiveMode(modeStr);
            NavBarUtils.immersiveMode(context, mode, false, triggerUp);
        }
    }
}
