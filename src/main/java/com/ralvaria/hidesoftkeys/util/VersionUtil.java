/*
 * Static checks on the device: API-level thresholds from Build.VERSION.SDK_INT, ROM detection by
 * Build.DISPLAY prefixes, and app settings from default shared preferences. The premium and
 * debuggable flags are computed on first use and cached in volatile static fields;
 * setImmersivePremium updates both the cache and the stored preference so later reads agree.
 */
package com.ralvaria.hidesoftkeys.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class VersionUtil {
    private static final String SYS_PROP_MOD_VERSION = "ro.modversion";

    /**
     * Boxed so that null means not computed yet.
     */
    private static volatile Boolean debuggable;
    private static volatile Boolean immersivePremium;

    // GETTERS //
    public static int getSdk(){
        return Build.VERSION.SDK_INT;
    }

    public static boolean isIcs(){
        return getSdk() >= 14;
    }

    public static void setImmersivePremium(Context context, boolean inPremium) {

        immersivePremium = inPremium;

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("immersivePremium", immersivePremium).commit();
    }

    public static boolean isDebuggable(Context context) {
        if (debuggable == null) {
            // Tests the FLAG_DEBUGGABLE bit of the application flags.
            debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }

        return false;
    }

    public static boolean isImmersivePremium(Context context) {
        if (immersivePremium == null) {
            // Read from preferences only once per process; after that, only setImmersivePremium
            // changes the cached value.
            immersivePremium = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("immersivePremium", false);
        }

        return (immersivePremium || isDebuggable(context));
    }

    public static boolean isParanoidAndroid(Context context) {
        return (Build.DISPLAY != null && Build.DISPLAY.startsWith("pa_"));
    }

    // Return true for CyanogenMod or PAC ROM
    public static boolean isCyanogenMod(Context context) {
        // A "pac_" prefix also counts here, so a PAC ROM satisfies both this check and isPacRom.
        return (Build.DISPLAY != null && (Build.DISPLAY.startsWith("cm_") || Build.DISPLAY.startsWith("pac_")));
    }

    public static boolean isPacRom(Context context) {
        return (Build.DISPLAY != null && Build.DISPLAY.startsWith("pac_"));
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;

        try {
            // Runs the getprop shell command and takes the first output line; an IOException
            // yields null.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            SLF.e("Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    SLF.e("Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    public static boolean isKitKat() {
        return getSdk() >= 19;
    }

    public static boolean hasSELinux() {
        return getSdk() >= 18;
    }

    public static boolean useImmersiveMode(Context context) {
        // A missing setting falls back to the empty string, which gives false.
        return (PreferenceManager.getDefaultSharedPreferences(context).getString("navigation_mode", "")).startsWith("IMMERSIVE");
    }

    public static boolean isLollipop() {
        return getSdk() >= 20;
    }
}
