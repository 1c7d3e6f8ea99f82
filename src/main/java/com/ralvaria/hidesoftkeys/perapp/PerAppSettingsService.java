/*
 * Background service that applies the stored per-app mode. Each start command registers a listener
 * with SettingsManager's polling thread. When the new foreground app has a stored mode, the
 * current mode is saved and the stored one is applied; otherwise the saved mode is restored.
 */
package com.ralvaria.hidesoftkeys.perapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;

public class PerAppSettingsService extends Service {
	
	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startListener first stops any earlier polling thread, so repeated start commands leave a
		// single poller.
		SettingsManager.getInstance(this).startListener(new SettingsManager.SettingsManagerListener() {
			
			@Override
			public void onApplicationChanged(ImmersiveModeService.ImmersiveModeEnum mode) {
				if (mode != null) {
					NavBarUtils.saveDefaultMode(PerAppSettingsService.this);
					NavBarUtils.immersiveMode(PerAppSettingsService.this, mode);
				} else {
					NavBarUtils.restoreDefaultMode(PerAppSettingsService.this);
				}
			}
		});
		
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Blocks until the polling thread has exited.
		SettingsManager.getInstance(this).stopListener();
		super.onDestroy();
	}

}
