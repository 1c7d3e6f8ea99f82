/*
 * Stores one immersive mode per package in a private SharedPreferences file, keyed by package name
 * with the enum name as value, and polls which app is in the foreground. A single instance is
 * shared through init and getInstance. startListener runs a background thread that, about once per
 * second, asks getActiveApp for the foreground package. When that package differs from the last
 * one, the thread looks up its mode and passes it to the listener. On Lollipop and later,
 * detection reads usage events, which need usage access; earlier versions read the running task
 * list.
 */
package com.ralvaria.hidesoftkeys.perapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.SLF;
import com.ralvaria.hidesoftkeys.util.ToastUtil;
import com.ralvaria.hidesoftkeys.util.VersionUtil;

import java.util.List;
import java.util.Set;

public class SettingsManager {

	private static SettingsManager instance;
	private static final String PERAPP_PREF_NAME = "applications";
	private Set<String> homePackageSet = null;
	private Thread checkingThread;
	/**
	 * runThread ends the polling loop; pauseThread makes the loop sleep until it is interrupted.
	 */
	private boolean runThread = true;
	private boolean pauseThread = false;
	private static final int REQUEST_INTERVAL = 1000;
	/**
	 * Marker for "no app seen yet"; getActiveApp maps it to null, so the first real package always
	 * differs from it.
	 */
	private String activeApp = "noapp";
	/**
	 * Class name used as a package key; getAppSettings always maps it to NONE.
	 */
	private static final String RECENT_APPS = "com.android.systemui.recent.RecentsActivity";

	private Context context;

	public static class ApplicationImmersiveMode {
		public String application;
		public ImmersiveModeService.ImmersiveModeEnum mode;
	}

	public SettingsManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's application context is kept. Later contexts are ignored.
	 */
	public static SettingsManager init(Context context) {
		if (instance == null) {
			instance = new SettingsManager(context.getApplicationContext());
		}
		return instance;
	}

	public static SettingsManager getInstance(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	@SuppressLint("InlinedApi")
	public void setAppSettings(String app, ImmersiveModeService.ImmersiveModeEnum mode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PERAPP_PREF_NAME, Context.MODE_PRIVATE);
		if (app != null) {
			// A null mode removes the entry instead of storing it.
			if (mode == null) {
				removeAppSettings(app);
			} else {
				if (!VersionUtil.isImmersivePremium(context)) {
					ToastUtil.showLongToast(context, "GMD Immersive PRO key required:\nCannot use per app immersive mode");
				}
				// The toast does not stop the write, so the mode is stored either way; commit
				// writes synchronously, so a following hasAppSetting sees it.
				sharedPreferences.edit().putString(app, mode.name()).commit();
			}
		} else {
			// With a null app nothing is stored; this branch only prompts, and opens the
			// usage-access settings when access is missing and the premium check passes.
			if (!isLollipopPermissionGranted(context)) {
				if (!VersionUtil.isImmersivePremium(context)) {
					ToastUtil.showLongToast(context, "GMD Immersive PRO key required:\nCannot use per app immersive mode");
				} else {
					ToastUtil.showLongToast(context, "Per application settings on Android 5.0 require Usage Access that has to be granted manually");
					Intent i = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		}
	}
	
	public ImmersiveModeService.ImmersiveModeEnum getAppSettings(String app) {
		ImmersiveModeService.ImmersiveModeEnum ime = null;
		if (app != null && app.equals(RECENT_APPS)) {
			ime = ImmersiveModeService.ImmersiveModeEnum.NONE;
		} else {
			SharedPreferences sharedPreferences = context.getSharedPreferences(PERAPP_PREF_NAME, Context.MODE_PRIVATE);
			// Unknown packages and values that match no enum name both yield null, which the
			// service's listener treats as "restore the default mode".
			if (sharedPreferences.contains(app)) {
				String setting = sharedPreferences.getString(app, null);
				if (setting != null)
					try {
						ime = ImmersiveModeService.ImmersiveModeEnum.valueOf(setting);
					} catch (Exception e) {
						// ignore
					}
			}
		}
		return ime;
	}

	public void removeAppSettings(String packageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PERAPP_PREF_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().remove(packageName).commit();
	}
	
	@SuppressLint("NewApi")
	public String getActiveApp() {
		String activeAppName = null;
		if (VersionUtil.isLollipop()) {
			try {
				// "usagestats" is the string value of Context.USAGE_STATS_SERVICE.
				UsageStatsManager usm = (UsageStatsManager)context.getSystemService("usagestats");
				long now = System.currentTimeMillis();
				// Keeps the package of the last foreground event of the past 2 s. With none the
				// last known app is reused, so no change is reported.
				UsageEvents usageEvents = usm.queryEvents(now - 2000, now);
				UsageEvents.Event event = new UsageEvents.Event();
				String foregroundApp = null;
				while (usageEvents.hasNextEvent()) {
					usageEvents.getNextEvent(event);
					if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
						foregroundApp = event.getPackageName();
					}
				}
				if (foregroundApp != null) {
					activeAppName = foregroundApp;
				} else {
					activeAppName = activeApp;
				}
				if (activeAppName != null) {
					if (activeAppName.equals("noapp")) {
						activeAppName = null;
					} else if (activeAppName.equals("com.android.systemui")) {
						activeAppName = RECENT_APPS;
					}
				}
				
			} catch (Exception e) {
				// Any failure, such as missing usage access, yields null, and checkActivity
				// ignores null.
				activeAppName = null;
			}
		} else {
			ComponentName topActivity = getActiveAppInfo();
			if (topActivity != null) {
				// On older versions the recents screen is identified by its class name, because
				// its package is the system UI package.
				if (topActivity.getClassName().equals(RECENT_APPS)) {
					activeAppName = RECENT_APPS;
				} else {
					activeAppName = topActivity.getPackageName();
				}
			}
		}
		return activeAppName;
	}

	public ComponentName getActiveAppInfo() {
		ComponentName topActivity = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task's top activity is used.
		List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(3);
		for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
			topActivity = taskInfo.topActivity;
			break;
		}
		return topActivity;
	}

	public boolean hasAppSetting(String packageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PERAPP_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.contains(packageName);
	}

	public synchronized void startListener(final SettingsManagerListener listener) {
		// stopListener blocks until any old thread has exited, so only one polling thread exists
		// at a time.
		stopListener();
		runThread = true;
		pauseThread = false;
		checkingThread = new Thread(new Runnable() {
			public void run() {
				while (runThread) {
					try {
						if (pauseThread) {
							Log.d("topActivity", "paused");
							// A paused thread sleeps until resumeListener or stopListener
							// interrupts it; it then runs one check if runThread is still true.
							Thread.sleep(Long.MAX_VALUE);
						} else {
							Thread.sleep(REQUEST_INTERVAL);
						}
					} catch (InterruptedException e) {
						// woken by resumeListener or stopListener
					}
					// Rechecked after waking, so a stop that arrives during the sleep does not
					// fire one more callback.
					if (runThread)
						checkActivity(listener);
				}
			}
		});
		checkingThread.start();
	}

	public synchronized void stopListener() {
		runThread = false;
		if (checkingThread != null) {
			if (checkingThread.isAlive()) {
				checkingThread.interrupt();
				// Waits in one-second steps for the old thread to see runThread false and exit;
				// the monitor stays held meanwhile, so other synchronized calls wait as well.
				while (checkingThread.isAlive())
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}

	public synchronized void pauseListener() {
		// Takes effect only after the current sleep ends, up to one interval later.
		pauseThread = true;
	}

	public synchronized void resumeListener() {
		if (checkingThread != null && checkingThread.isAlive()) {
			pauseThread = false;
			checkingThread.interrupt();
		}
	}

	public interface SettingsManagerListener {
		void onApplicationChanged(ImmersiveModeService.ImmersiveModeEnum mode);
	}

	private void checkActivity(SettingsManagerListener listener) {
		// Without the premium check passing, polling continues but nothing is reported.
		if (VersionUtil.isImmersivePremium(context)) {
			String newApp = getActiveApp();
			// Only a change of package calls the listener: the sequence A, B, B calls it once for
			// A and once for B. A null result from getActiveApp keeps the previous app.
			if(newApp != null && !activeApp.equals(newApp)) {
				activeApp = newApp;
				ImmersiveModeService.ImmersiveModeEnum mode = getAppSettings(activeApp);
				SLF.d("topActivity:" + activeApp, " Immersive mode: " + mode);
				listener.onApplicationChanged(mode);
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean isLollipopPermissionGranted(Context context) {
		boolean granted = true;
		if (VersionUtil.isLollipop()) {
			granted = false;
			try {
				UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
				long now = System.currentTimeMillis();
				// Interval type 0 is daily. Access is inferred from the data: a non-empty list for
				// the last 10 s counts as granted, and any exception leaves granted false.
				List<UsageStats> stats = usm.queryUsageStats(0, now - 10000, now);
				granted = !stats.isEmpty();
			} catch (Exception e) {
				// ignore
			}
		}
		return granted;
	}

}
