package com.ralvaria.hidesoftkeys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.ralvaria.hidesoftkeys.iap.IapPurchaseService;
import com.ralvaria.hidesoftkeys.iap.util.IabHelper;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService.ImmersiveModeEnum;
import com.ralvaria.hidesoftkeys.notification.NotificationService;
import com.ralvaria.hidesoftkeys.perapp.SettingsManager;
import com.ralvaria.hidesoftkeys.trigger.TriggerView;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;
import com.ralvaria.hidesoftkeys.util.ToastUtil;
import com.ralvaria.hidesoftkeys.util.VersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test in a fresh process as far as the app's own statics go, and opens screens the
 * way the launcher and the settings headers do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		setStatic(MainActivity.class, "keyboardWarningDisplayed", false);
		setStatic(SettingsManager.class, "instance", null);
		setStatic(VersionUtil.class, "immersivePremium", null);
		setStatic(ToastUtil.class, "instance", null);
		setStatic(NotificationService.class, "perappChecked", false);
		setStatic(NotificationService.class, "remoteViews", null);
		IabHelper.setOwned(IapPurchaseService.PRO_ITEM, false);
	}

	/** The immersive service, once a mode has been applied. */
	protected ServiceController<ImmersiveModeService> service;

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Applies a mode as the app does and hands the service what NavBarUtils started. */
	protected void apply(ImmersiveModeEnum mode) {
		NavBarUtils.immersiveMode(app, mode);
		deliver();
	}

	/**
	 * Runs the service with the last intent that the app started it with. The host's own reports
	 * of the bars' state are left out: Robolectric reports them shown whenever a window becomes
	 * visible again.
	 */
	protected void deliver() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(ImmersiveModeService.class, intent).create();
		}
		service.get().onStartCommand(intent, 0, 1);
	}

	protected List<View> windows() {
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	protected View overlay() {
		for (View view : windows()) {
			if (!(view instanceof TriggerView)) {
				return view;
			}
		}
		return null;
	}

	protected TriggerView trigger() {
		for (View view : windows()) {
			if (view instanceof TriggerView) {
				return (TriggerView) view;
			}
		}
		return null;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Opens the settings screen as the launcher does. */
	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/** Opens the settings screen and taps one of its headers, which shows that header's fragment. */
	MainActivity openHeader(int position) {
		MainActivity main = launch();
		main.getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The fragment that a screen opened from a header shows. */
	static <T> T fragment(MainActivity screen) {
		return (T) screen.getFragmentManager().getFragments().get(0);
	}

	/** Taps a preference in its list, as the user does. */
	static void click(PreferenceFragment fragment, String key) {
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** The class names of the services started since the last call. */
	List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			names.add(intent.getComponent().getClassName());
		}
		return names;
	}

	/** Waits for work that the app does on threads of its own. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The latest toast, shown from ToastUtil's own thread. */
	static String awaitToast() throws Exception {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
