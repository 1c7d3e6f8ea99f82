/*
 * Handles notification taps off the main thread: "checkPerrapp" flips the per-app checkbox, and
 * any other intent applies the mode named in "immersiveMode".
 */
package com.ralvaria.hidesoftkeys.notification;

import android.app.IntentService;
import android.content.Intent;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.perapp.SettingsManager;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;

public class HideSoftKeysSwitchService extends IntentService {

	public HideSoftKeysSwitchService() {
		super("HideSoftKeysSwitchService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if( intent != null && intent.hasExtra("checkPerrapp") ) {
			NotificationService.toggleCheckPerapp(this);
		} else {
			ImmersiveModeService.ImmersiveModeEnum mode = NavBarUtils.parseImmersiveMode(intent.getStringExtra("immersiveMode"));
			NavBarUtils.immersiveMode(this, mode, true, false);

			// A ticked checkbox stores the new mode for the active app, then is cleared, so it
			// applies to one choice only.
			if( NotificationService.isPerappChecked() ) {
				SettingsManager.getInstance(this).setAppSettings(
						SettingsManager.getInstance(this).getActiveApp(), mode);
				NotificationService.setPerappChecked(this, false);
			}
		}
	}

}
