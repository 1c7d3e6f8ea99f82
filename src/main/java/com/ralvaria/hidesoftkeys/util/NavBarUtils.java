/*
 * Switches immersive mode by recording the chosen mode in default shared preferences and then
 * starting or stopping ImmersiveModeService to match. Three preference keys carry the state:
 * "immersiveMode" holds the current mode, "lastImmersiveMode" holds the last NAV or FULL mode for
 * toggling, and "defaultImmersiveMode" holds a snapshot that saveDefaultMode takes and
 * restoreDefaultMode consumes and reapplies.
 */
package com.ralvaria.hidesoftkeys.util;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;

public class NavBarUtils {

    // Perform a toggle immersive mode
    public static void immersiveMode(Context context, final ImmersiveModeService.ImmersiveModeEnum mode) {
        immersiveMode(context, mode, false, false);
    }

    /**
     * When the "main_switch" preference (default true) is off, only a toast is shown and neither
     * preferences nor the service change.
     */
    public static void immersiveMode(Context context, ImmersiveModeService.ImmersiveModeEnum mode, boolean closeNotificationPanel, boolean triggerUp) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_switch", true)) {
            ToastUtil.showToast(context, "Service is OFF");
            return;
        }

        // A null mode means toggle: take the last active mode (NAV if none was saved) and turn it
        // off if it is already current; last NAV with current NAV gives NONE, last NAV with
        // current NONE gives NAV.
        if (mode == null) {
            String lastModeName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "lastImmersiveMode", ImmersiveModeService.ImmersiveModeEnum.NAV.name());

            mode = parseImmersiveMode(lastModeName);

            if (mode == getCurrentMode(context)) {
                mode = ImmersiveModeService.ImmersiveModeEnum.NONE;
            }
        }

        Intent intentService = new Intent(context, ImmersiveModeService.class);

        intentService.putExtra("triggerUp", triggerUp);

        // commit writes synchronously, so getCurrentMode returns the new mode from here on.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("immersiveMode", mode.name())
                .commit();

        // Deal with the status bar, if it's visible
        if (closeNotificationPanel) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(intent);
        }

        // Only NAV and FULL are remembered for the next toggle and keep the service running; any
        // other mode, NONE included, stops it.
        if (mode == ImmersiveModeService.ImmersiveModeEnum.NAV || mode == ImmersiveModeService.ImmersiveModeEnum.FULL) {

            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("lastImmersiveMode", mode.name())
                    .commit();

            context.startService(intentService);
        } else {
            context.stopService(intentService);
        }
    }

    public static ImmersiveModeService.ImmersiveModeEnum getCurrentMode(Context context) {
        String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "immersiveMode", ImmersiveModeService.ImmersiveModeEnum.NONE.name());

        return parseImmersiveMode(mode);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that is not a constant.
     */
    public static ImmersiveModeService.ImmersiveModeEnum parseImmersiveMode(String mode) {
        return mode != null ? ImmersiveModeService.ImmersiveModeEnum.valueOf(mode) : null;
    }

    // Save the current mode / clear the saved mode
    public static void saveDefaultMode(Context context) {
        // An existing snapshot is never overwritten, so the first saved mode stays until
        // restoreDefaultMode removes it.
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains("defaultImmersiveMode")) {

            ImmersiveModeService.ImmersiveModeEnum currentMode = getCurrentMode(context);

            // Only save the current mode if it's not null
            if (currentMode != null) {
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("defaultImmersiveMode", currentMode.toString())
                        .commit();
            }
        }
    }

    public static void restoreDefaultMode(Context context) {

        ImmersiveModeService.ImmersiveModeEnum defaultMode = parseImmersiveMode(
                PreferenceManager.getDefaultSharedPreferences(context).getString("defaultImmersiveMode", null)
        );

        if (defaultMode != null) {
            // The key is removed first, so each snapshot is applied once, even if immersiveMode
            // then returns early because the main switch is off.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("defaultImmersiveMode").commit();
            NavBarUtils.immersiveMode(context, defaultMode);
        }
    }
}
