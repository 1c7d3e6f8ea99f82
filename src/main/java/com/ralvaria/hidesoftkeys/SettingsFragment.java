package com.ralvaria.hidesoftkeys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.ralvaria.hidesoftkeys.notification.NotificationService;
import com.ralvaria.immersive.R;

/**
 * General settings: the notification, start on boot and the lock screen.
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_pref_layout);

		final Activity activity = getActivity();

		findPreference("softKeysNotification").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Intent notificationService = new Intent(activity, NotificationService.class);
				// The service runs only while the main switch is on, as in MainActivity.
				if( (Boolean) newValue ) {
					if( PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("main_switch", true) ) {
						activity.startService(notificationService);
					}
				} else {
					activity.stopService(notificationService);
				}
				return true;
			}
		});

		findPreference("softKeysNotificationInvisible").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				NotificationService.updateIcon(activity, (Boolean) newValue);
				return true;
			}
		});
	}
}
