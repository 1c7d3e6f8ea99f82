/*
 * Reacts to the boot-completed broadcast. When both the start-on-boot and main switch preferences
 * are on, it may start the notification service, then reapplies the immersive mode that
 * NavBarUtils reports as current and starts the per-app settings service.
 */
package com.ralvaria.hidesoftkeys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvaria.hidesoftkeys.notification.NotificationService;
import com.ralvaria.hidesoftkeys.perapp.PerAppSettingsService;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;

public class Booter extends BroadcastReceiver{

	private static final String TAG = "HideSoftKeys";

	@Override
	public void onReceive(Context context, Intent intent) {
		// start_on_boot defaults to false, so nothing runs after boot until the user turns it on;
		// broadcasts with any other action are ignored.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("start_on_boot", false)) {
			Log.d(TAG,"Booted...");
			if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_switch", true)) {
				if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("softKeysNotification", false)) {
					Intent notificationService = new Intent(context, NotificationService.class);
					context.startService(notificationService);
				}
				
				NavBarUtils.immersiveMode(context, NavBarUtils.getCurrentMode(context));

				Intent service = new Intent(context, PerAppSettingsService.class);
				context.startService(service);
			}
		}
	}

}
