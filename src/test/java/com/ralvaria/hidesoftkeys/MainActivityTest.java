package com.ralvaria.hidesoftkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvaria.hidesoftkeys.iap.IapQueryService;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.notification.NotificationService;
import com.ralvaria.hidesoftkeys.perapp.PerAppSettingsService;
import com.ralvaria.immersive.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

	@Test
	public void openingShowsHeadersStartsServicesAndWarnsOncePerProcess() throws Exception {
		MainActivity main = launch();
		String[] titles = new String[4];
		for (int i = 0; i < 4; i++) {
			titles[i] = ((PreferenceActivity.Header) main.getListAdapter().getItem(i)).getTitle(main.getResources()).toString();
		}
		assertEquals(Arrays.asList("General settings", "Trigger", "Applications", "Upgrade"), Arrays.asList(titles));
		assertEquals(4, main.getListAdapter().getCount());
		assertEquals(Arrays.asList(PerAppSettingsService.class.getName(), IapQueryService.class.getName()), startedServices());

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean("showKeyboardWarning", true));

		// Once per process: the next start shows no warning, and starts the notification when set.
		prefs.edit().putBoolean("softKeysNotification", true).commit();
		launch();
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(startedServices().contains(NotificationService.class.getName()));

		// A new process warns again; OK with the box checked stores the opt-out.
		setStatic(MainActivity.class, "keyboardWarningDisplayed", false);
		launch();
		warning = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) warning.findViewById(R.id.checkBox1)).setChecked(true);
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.getBoolean("showKeyboardWarning", true));
		setStatic(MainActivity.class, "keyboardWarningDisplayed", false);
		launch();
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void actionBarModesAndMainSwitch() throws Exception {
		MainActivity main = launch();
		startedServices();
		main.getWindow().getDecorView().findViewById(R.id.menu_im_nav).performClick();
		assertEquals("NAV", prefs.getString("immersiveMode", null));
		assertEquals(Arrays.asList(ImmersiveModeService.class.getName()), startedServices());
		main.getWindow().getDecorView().findViewById(R.id.menu_im_full).performClick();
		assertEquals("FULL", prefs.getString("immersiveMode", null));
		assertEquals(Arrays.asList(ImmersiveModeService.class.getName()), startedServices());
		main.getWindow().getDecorView().findViewById(R.id.menu_im_none).performClick();
		assertEquals("NONE", prefs.getString("immersiveMode", null));
		assertEquals(ImmersiveModeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		main.getWindow().getDecorView().findViewById(R.id.menu_im_full).performClick();
		Switch mainSwitch = (Switch) main.getWindow().getDecorView().findViewById(R.id.mainSwitch);
		assertTrue(mainSwitch.isChecked());
		mainSwitch.setChecked(false);
		assertFalse(prefs.getBoolean("main_switch", true));
		assertEquals("NONE", prefs.getString("immersiveMode", null));
		List<String> stopped = Arrays.asList(shadowOf(app).getNextStoppedService().getComponent().getClassName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(stopped.containsAll(Arrays.asList(NotificationService.class.getName(),
				PerAppSettingsService.class.getName(), ImmersiveModeService.class.getName())));

		startedServices();
		main.getWindow().getDecorView().findViewById(R.id.menu_im_nav).performClick();
		assertEquals("Service is OFF", awaitToast());
		assertEquals("NONE", prefs.getString("immersiveMode", null));
		assertTrue(startedServices().isEmpty());

		mainSwitch.setChecked(true);
		assertTrue(prefs.getBoolean("main_switch", false));
		assertEquals(Arrays.asList(PerAppSettingsService.class.getName()), startedServices());
	}

	@Test
	public void incompatibleDialogTextByDeviceKind() {
		MainActivity main = launch();
		int[] texts = { R.string.incompatible_other_description, R.string.incompatible_phone_description,
				R.string.incompatible_tablet_description, R.string.incompatible_other_description };
		for (int kind = 0; kind < texts.length; kind++) {
			MainActivity.showIncompatibleDialog(kind);
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(texts[kind]), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			prefs.edit().putBoolean("hideSoftKeys", true).commit();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(prefs.getBoolean("hideSoftKeys", true));
		}
	}
}
