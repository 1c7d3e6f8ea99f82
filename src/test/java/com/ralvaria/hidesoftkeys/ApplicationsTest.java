package com.ralvaria.hidesoftkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService.ImmersiveModeEnum;
import com.ralvaria.hidesoftkeys.perapp.EditAppsFragment;
import com.ralvaria.hidesoftkeys.perapp.PerAppSettingsService;
import com.ralvaria.hidesoftkeys.perapp.SettingsManager;
import com.ralvaria.hidesoftkeys.util.VersionUtil;
import com.ralvaria.immersive.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ApplicationsTest extends AppTest {

	private static final String GAME = "com.example.game";

	private void install(String packageName, String label, String category) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(category), info);
	}

	/** The user opens an application. */
	private void foreground(String packageName) {
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent(packageName, System.currentTimeMillis() - 10, UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void choose(ListView list, int position, int button) {
		list.performItemClick(null, position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void applicationsScreen() throws Exception {
		install(GAME, "Chess", Intent.CATEGORY_LAUNCHER);
		install("com.example.home", "launcher", Intent.CATEGORY_HOME);
		MainActivity screen = openHeader(2);
		AlertDialog usageAccess = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Android L", shadowOf(usageAccess).getTitle().toString());
		usageAccess.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		ListView list = ((EditAppsFragment) fragment(screen)).getListView();
		ListAdapter apps = list.getAdapter();
		assertEquals(3, apps.getCount());
		String[] labels = { "Chess", "Immersive Mode", "launcher" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) row(list, i).findViewById(R.id.label)).getText().toString());
			assertEquals(View.INVISIBLE, row(list, i).findViewById(R.id.icon2).getVisibility());
		}

		choose(list, 0, R.id.menu_im_full);
		assertEquals(ImmersiveModeEnum.FULL, SettingsManager.getInstance(app).getAppSettings(GAME));
		assertTrue(awaitToast().contains("PRO"));
		ImageView badge = (ImageView) row(list, 0).findViewById(R.id.icon2);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(R.drawable.im_full_dark, shadowOf(badge.getDrawable()).getCreatedFromResId());
		choose(list, 0, R.id.menu_im_nav);
		assertEquals(ImmersiveModeEnum.NAV, SettingsManager.getInstance(app).getAppSettings(GAME));
		choose(list, 0, R.id.menu_im_none);
		assertEquals(ImmersiveModeEnum.NONE, SettingsManager.getInstance(app).getAppSettings(GAME));
		assertEquals(R.drawable.im_none_dark, shadowOf(((ImageView) row(list, 0).findViewById(R.id.icon2)).getDrawable()).getCreatedFromResId());
		choose(list, 0, R.id.menu_im_remove);
		assertFalse(SettingsManager.getInstance(app).hasAppSetting(GAME));

		// A swipe from left to right clears the setting.
		SettingsManager.getInstance(app).setAppSettings(GAME, ImmersiveModeEnum.NAV);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 20, 0));
		list.performItemClick(null, 0, 0);
		assertFalse(SettingsManager.getInstance(app).hasAppSetting(GAME));
	}

	@Test
	public void perAppSwitching() throws Exception {
		SettingsManager.getInstance(app).setAppSettings(GAME, ImmersiveModeEnum.FULL);
		prefs.edit().putString("immersiveMode", "NAV").commit();
		ServiceController<PerAppSettingsService> service = Robolectric.buildService(PerAppSettingsService.class).create().startCommand(0, 1);
		try {
			foreground(GAME);
			Thread.sleep(1500);
			assertEquals("NAV", prefs.getString("immersiveMode", null));

			VersionUtil.setImmersivePremium(app, true);
			foreground(GAME);
			await(() -> "FULL".equals(prefs.getString("immersiveMode", null)));
			assertEquals("NAV", prefs.getString("defaultImmersiveMode", null));

			foreground("com.example.notes");
			await(() -> "NAV".equals(prefs.getString("immersiveMode", null)));
			assertNull(prefs.getString("defaultImmersiveMode", null));

			// The app left behind reports its move to the background after the new one comes up.
			foreground(GAME);
			shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
					.addEvent("com.example.notes", System.currentTimeMillis() - 5, UsageEvents.Event.MOVE_TO_BACKGROUND);
			await(() -> "FULL".equals(prefs.getString("immersiveMode", null)));

			// A service stopped while it waits applies nothing more.
			service.startCommand(0, 2);
			Thread.sleep(100);
			foreground("com.example.notes");
			service.destroy();
			assertEquals("FULL", prefs.getString("immersiveMode", null));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void launcherShortcuts() {
		String[] modes = { "NONE", "NAV", "FULL", null };
		Intent[] shortcuts = new Intent[modes.length];
		for (int i = 0; i < modes.length; i++) {
			Activity picker = Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
			assertTrue(picker.isFinishing());
			Intent result = shadowOf(picker).getResultIntent();
			assertEquals(app.getResources().getStringArray(R.array.shortcuts_string)[i], result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			shortcuts[i] = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(modes[i], shortcuts[i].getStringExtra("immersiveMode"));
		}

		Robolectric.buildActivity(ShortcutActivity.class, shortcuts[2]).setup();
		assertEquals("FULL", prefs.getString("immersiveMode", null));
		Robolectric.buildActivity(ShortcutActivity.class, shortcuts[3]).setup();
		assertEquals("NONE", prefs.getString("immersiveMode", null));
		Robolectric.buildActivity(ShortcutActivity.class, shortcuts[3]).setup();
		assertEquals("FULL", prefs.getString("immersiveMode", null));
		Robolectric.buildActivity(ShortcutActivity.class, shortcuts[1]).setup();
		assertEquals("NAV", prefs.getString("immersiveMode", null));
	}
}
