/*
 * Drives the general settings screen, the ongoing notification and the boot receiver inside
 * Robolectric, and checks which services start and stop, the notification's icon and buttons, and
 * the stored preferences. The helpers chain together so a test can follow a tap from the
 * notification through the switch service into preferences and the immersive service:
 * startNotification starts NotificationService, posted reads back notification 1, tap clicks one
 * of its views and returns the intent that click starts, and handle feeds that intent to
 * HideSoftKeysSwitchService. The notificationService field is shared between a test and the @After
 * hook, which destroys the service whenever a test leaves the field set.
 */
package com.ralvaria.hidesoftkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.notification.HideSoftKeysSwitchService;
import com.ralvaria.hidesoftkeys.notification.NotificationService;
import com.ralvaria.hidesoftkeys.perapp.PerAppSettingsService;
import com.ralvaria.hidesoftkeys.perapp.SettingsManager;
import com.ralvaria.immersive.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class SettingsTest extends AppTest {

	/**
	 * Controller of the service started by startNotification, or null when a test has destroyed
	 * the service and cleared the field.
	 */
	private ServiceController<NotificationService> notificationService;

	@After
	public void stopNotification() {
		// ongoingNotification clears the field after destroying the service itself, so this hook
		// does not destroy it a second time.
		if (notificationService != null) {
			notificationService.destroy();
		}
	}

	private Notification startNotification() {
		notificationService = Robolectric.buildService(NotificationService.class).create();
		// The service must run in the foreground under id 1, the same id that posted() reads from
		// the notification manager.
		assertEquals(1, shadowOf(notificationService.get()).getLastForegroundNotificationId());
		return shadowOf(notificationService.get()).getLastForegroundNotification();
	}

	private Notification posted() {
		// Returns null once the service is destroyed, which ongoingNotification relies on to see
		// the notification removed.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** Taps a view of the posted notification and returns the intent that it sends. */
	private Intent tap(int id) {
		// Inflates the notification's RemoteViews into a throwaway FrameLayout, clicks the view
		// with the given id, and returns the next service intent the app recorded.
		posted().contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
		return shadowOf(app).getNextStartedService();
	}

	private void handle(Intent intent) {
		// Handles the intent synchronously, so its effects on preferences and services can be
		// checked on the very next line.
		Robolectric.buildIntentService(HideSoftKeysSwitchService.class, intent).create().handleIntent();
	}

	@Test
	public void generalSettingsScreen() {
		SettingsFragment fragment = fragment(openHeader(0));
		// The result is thrown away so that the check below sees only the services the click
		// starts.
		startedServices();
		click(fragment, "softKeysNotification");
		assertTrue(prefs.getBoolean("softKeysNotification", false));
		assertEquals(Arrays.asList(NotificationService.class.getName()), startedServices());
		startNotification();
		// The black-and-white launcher icon is the default; the invisible option switches to the
		// transparent icon and switching it again restores the default.
		assertEquals(R.drawable.ic_launcher_bw, posted().getSmallIcon().getResId());

		click(fragment, "softKeysNotificationInvisible");
		assertEquals(R.drawable.ic_launcher_trans, posted().getSmallIcon().getResId());
		click(fragment, "softKeysNotificationInvisible");
		assertEquals(R.drawable.ic_launcher_bw, posted().getSmallIcon().getResId());

		click(fragment, "softKeysNotification");
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// With main_switch false, turning the option back on starts no service at all.
		prefs.edit().putBoolean("main_switch", false).commit();
		click(fragment, "softKeysNotification");
		assertTrue(startedServices().isEmpty());
	}

	@Test
	public void ongoingNotification() {
		Notification plain = startNotification();
		// Without softKeysNotification there are no buttons, but the notification is still ongoing
		// and titled with notification_text.
		assertTrue((plain.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(R.drawable.ic_launcher_bw, plain.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.notification_text), plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		notificationService.destroy();
		assertNull(posted());

		prefs.edit().putBoolean("softKeysNotification", true).commit();
		Notification buttons = startNotification();
		assertTrue((buttons.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(R.layout.notification_layout_20, buttons.contentView.getLayoutId());
		// Each view carries its own extra: checkPerapp sets checkPerrapp, and each mode button
		// sets its mode name in immersiveMode.
		assertTrue(tap(R.id.checkPerapp).getBooleanExtra("checkPerrapp", false));
		assertEquals("NONE", tap(R.id.button_im_none).getStringExtra("immersiveMode"));
		assertEquals("NAV", tap(R.id.button_im_nav).getStringExtra("immersiveMode"));
		assertEquals("FULL", tap(R.id.button_im_full).getStringExtra("immersiveMode"));
		notificationService.destroy();
		notificationService = null;
		assertNull(posted());
	}

	@Test
	public void notificationButtons() {
		prefs.edit().putBoolean("softKeysNotification", true).commit();
		startNotification();
		handle(tap(R.id.button_im_full));
		assertEquals("FULL", prefs.getString("immersiveMode", null));
		assertEquals(ImmersiveModeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, shadowOf(app).getBroadcastIntents().get(0).getAction());

		// Records a package that came to the foreground one second ago, so the per-app check has
		// an app to save a setting for.
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent("com.example.game", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		handle(tap(R.id.checkPerapp));
		assertTrue(NotificationService.isPerappChecked());
		handle(tap(R.id.checkPerapp));
		assertFalse(NotificationService.isPerappChecked());
		// Each tap flips the flag, so after three taps it is set again.
		handle(tap(R.id.checkPerapp));

		handle(tap(R.id.button_im_nav));
		assertEquals("NAV", prefs.getString("immersiveMode", null));
		// With the flag set, choosing NAV also saves NAV for com.example.game and clears the flag.
		assertEquals(ImmersiveModeService.ImmersiveModeEnum.NAV, SettingsManager.getInstance(app).getAppSettings("com.example.game"));
		assertFalse(NotificationService.isPerappChecked());

		handle(tap(R.id.button_im_none));
		assertEquals("NONE", prefs.getString("immersiveMode", null));
		assertEquals(ImmersiveModeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// NONE stops the immersive service, but with the flag now off the saved per-app setting
		// stays at NAV.
		assertEquals(ImmersiveModeService.ImmersiveModeEnum.NAV, SettingsManager.getInstance(app).getAppSettings("com.example.game"));
	}

	@Test
	public void startOnBoot() {
		prefs.edit().putBoolean("softKeysNotification", true).putString("immersiveMode", "FULL").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// Without start_on_boot, neither the boot broadcast nor a package-replaced call to Booter
		// starts anything.
		assertTrue(startedServices().isEmpty());
		new Booter().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		assertTrue(startedServices().isEmpty());

		prefs.edit().putBoolean("start_on_boot", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// With start_on_boot set, boot starts the notification, immersive and per-app services in
		// this order and leaves the stored FULL mode unchanged.
		assertEquals(Arrays.asList(NotificationService.class.getName(), ImmersiveModeService.class.getName(),
				PerAppSettingsService.class.getName()), startedServices());
		assertEquals("FULL", prefs.getString("immersiveMode", null));
	}
}
