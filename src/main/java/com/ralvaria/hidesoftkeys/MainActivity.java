/*
 * Hosts the preference headers screen and the action-bar controls that switch immersive mode and
 * turn the whole feature on or off. On start it launches the notification, per-app and
 * purchase-query services according to the stored preferences, and may show a keyboard warning.
 * Other components reach the screen through static methods that post messages to a Handler bound
 * to the main looper. That handler exists only between onStart and onStop, so messages sent
 * outside that window are dropped.
 */
package com.ralvaria.hidesoftkeys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.ralvaria.hidesoftkeys.iap.IapQueryService;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.notification.NotificationService;
import com.ralvaria.hidesoftkeys.perapp.PerAppSettingsService;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;
import com.ralvaria.hidesoftkeys.util.SLF;
import com.ralvaria.immersive.R;

import java.util.List;

public class MainActivity extends PreferenceActivity {
	/**
	 * Shared by the static updateMainSwitch and showIncompatibleDialog; it is null while no
	 * instance is started.
	 */
	private static StatusChangeHandler statusChangeHandler;
	
	/**
	 * volatile so that a read from any thread sees the latest value written by onResume or
	 * onPause.
	 */
	private static volatile boolean visible = false;

	/**
	 * Static, so the warning is shown at most once per process even when the activity is
	 * recreated; the stored showKeyboardWarning flag suppresses it across processes.
	 */
	private static boolean keyboardWarningDisplayed = false;
	
	private Switch mainSwitch;
	
	@SuppressLint("NewApi")
	@Override
	public void onBuildHeaders(List<Header> target) {
		loadDefaults(R.xml.settings_pref_layout, "R.xml.settings_pref_layout");
		loadDefaults(R.xml.trigger_pref_layout, "R.xml.trigger_pref_layout");
		loadDefaults(R.xml.purchase_pref_layout, "R.xml.purchase_pref_layout");
		loadHeadersFromResource(R.xml.headers, target);
	}

	/**
	 * Passes the stored flag named prefName, which is true until first run, as readAgain, then
	 * stores false so later launches do not re-read the XML defaults. The flag key is the literal
	 * string, e.g. "R.xml.settings_pref_layout".
	 */
	private void loadDefaults(int prefResource, String prefName) {
		PreferenceManager.setDefaultValues(this, prefResource, PreferenceManager.getDefaultSharedPreferences(this).getBoolean(prefName, true));
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(prefName, false).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh handler on each start, bound to the main looper, so posted updates and dialogs
		// run on the UI thread.
		statusChangeHandler = new StatusChangeHandler(getMainLooper());
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("main_switch", true)) {
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("softKeysNotification", false)) {
				Intent notificationService = new Intent(this, NotificationService.class);
				startService(notificationService);
			}
			Intent service = new Intent(this, PerAppSettingsService.class);
			startService(service);
		}
		// The purchase-query service starts whatever the main switch says.
		Intent iapService = new Intent(this, IapQueryService.class);
		startService(iapService);

		if(!keyboardWarningDisplayed && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showKeyboardWarning", true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Keyboard");
			final View alert = getLayoutInflater().inflate(R.layout.alert_layout, null);
			builder.setView(alert);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CheckBox check = (CheckBox)alert.findViewById(R.id.checkBox1);
					if(check.isChecked()) {
						// Only a ticked checkbox turns the warning off for good; pressing OK
						// without it lets it show again in a later process.
						PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("showKeyboardWarning", false).commit();
					}
				}
			});
			builder.show();
			keyboardWarningDisplayed = true;
		}
	}

	@Override
	protected void onStop() {
		// Cleared before stopping so that static senders drop their messages instead of reaching a
		// stopped activity.
		statusChangeHandler = null;
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu, menu);
		ImageButton noneButton = (ImageButton) menu.findItem(R.id.menu_enabled)
				.getActionView().findViewById(R.id.menu_im_none);
		noneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavBarUtils.immersiveMode(MainActivity.this, ImmersiveModeService.ImmersiveModeEnum.NONE);
			}
		});
		ImageButton navButton = (ImageButton) menu.findItem(R.id.menu_enabled)
				.getActionView().findViewById(R.id.menu_im_nav);
		navButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavBarUtils.immersiveMode(MainActivity.this, ImmersiveModeService.ImmersiveModeEnum.NAV);
			}
		});
		ImageButton fullButton = (ImageButton) menu.findItem(R.id.menu_enabled)
				.getActionView().findViewById(R.id.menu_im_full);
		fullButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavBarUtils.immersiveMode(MainActivity.this, ImmersiveModeService.ImmersiveModeEnum.FULL);
			}
		});
		// Kept in a field so onResume can resync the switch with the stored preference.
		this.mainSwitch = (Switch) menu.findItem(R.id.menu_enabled).getActionView().findViewById(R.id.mainSwitch);
		this.mainSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("main_switch", true));
		this.mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Acts only when the new state differs from the stored one, so a setChecked that
				// matches the preference, as from onResume, starts or stops no services.
				if(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("main_switch", true) != isChecked) {
					Intent notificationService = new Intent(MainActivity.this, NotificationService.class);
					// The notification service runs only when the switch is on and
					// softKeysNotification is set; every other case stops it.
					if(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("softKeysNotification", false) && isChecked) {
						startService(notificationService);
					} else {
						stopService(notificationService);
					}
					
					// Turning off first resets the bars to NONE, then stops the per-app service;
					// the preference is written last.
					if(!isChecked) {
						NavBarUtils.immersiveMode(MainActivity.this, ImmersiveModeService.ImmersiveModeEnum.NONE);
					}

					final Intent perAppService = new Intent(MainActivity.this, PerAppSettingsService.class);
					if(isChecked) {
						startService(perAppService);
					}else {
						stopService(perAppService);
					}
					PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("main_switch", isChecked).commit();
				}
			}
		});
		return true;
	}

	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		visible = true;
		// mainSwitch stays null until onCreateOptionsMenu has run.
		if(this.mainSwitch != null) {
			this.mainSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("main_switch", true));
		}
		super.onResume();
	}


	/**
	 * The what code selects the action; for INCOMPATIBLE_DEVICE, arg1 selects the message text.
	 */
	class StatusChangeHandler extends Handler{
		public static final int UPDATE_MAIN_SWITCH=0;
		public static final int INCOMPATIBLE_DEVICE=1;
		public StatusChangeHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == UPDATE_MAIN_SWITCH) {
					// Nothing to do for main switch updates
				} else if (msg.what == INCOMPATIBLE_DEVICE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle(R.string.incompatible_title);

					int mainkeysBackup = msg.arg1;
					// 1: phone, 2: tablet
					if(mainkeysBackup == 1) {
						builder.setMessage(R.string.incompatible_phone_description);
					} else if(mainkeysBackup == 2) {
						builder.setMessage(R.string.incompatible_tablet_description);
					} else {
						builder.setMessage(R.string.incompatible_other_description);
					}
					builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Confirming clears hideSoftKeys, refreshes the notification
									// and posts a main-switch update, in that order.
									PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("hideSoftKeys", false).commit();
									NotificationService
											.updateNotification(MainActivity.this);
									MainActivity.updateMainSwitch();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}catch(Exception e) {
				// An exception while building or showing the dialog is logged instead of
				// propagating on the main thread.
				SLF.e("StatusChangeHandler", e);
			}
		}

	}

	/**
	 * Posts only while an instance is started; otherwise the call does nothing.
	 */
	public static void updateMainSwitch() {
		if(statusChangeHandler != null) {
		Message msg = statusChangeHandler.obtainMessage(StatusChangeHandler.UPDATE_MAIN_SWITCH);
			statusChangeHandler.sendMessage(msg);
		}
	}

	/**
	 * The value travels in arg1 and chooses the dialog text in handleMessage.
	 */
	public static void showIncompatibleDialog(int mainkeysBackup) {
		if(statusChangeHandler != null) {
			Message msg = statusChangeHandler.obtainMessage(StatusChangeHandler.INCOMPATIBLE_DEVICE);
			msg.arg1 = mainkeysBackup;
			statusChangeHandler.sendMessage(msg);
		}
	}

	public static boolean isVisible() {
		return visible;
	}

	@Override
	public boolean onIsMultiPane() {
		return super.onIsMultiPane();
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		String className = MainActivity.class.getName();
		// Adding one keeps the trailing dot, so a sibling package such as
		// com.ralvaria.hidesoftkeysx does not match.
		String packagePrefix = className.substring(0, className.lastIndexOf('.') + 1);
		// Allows only fragments whose class names start with this package, e.g.
		// "com.ralvaria.hidesoftkeys." also admits subpackages. Null is rejected.
		return fragmentName != null && fragmentName.startsWith(packagePrefix);
	}
}
