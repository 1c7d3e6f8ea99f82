/*
 * Checks how the immersive service drives its overlay and trigger strip windows. It covers strip
 * gestures that bring the bars back or hide them again, the auto-hide delay, and how the lock
 * screen suspends and then restores the mode. Each test sets a mode with apply, then reads the
 * overlay's visibility and system UI flags and the static isTriggerUp flag. Where a service start
 * is pending, as after the auto-hide wait or a screen broadcast, the test calls deliver before
 * checking the windows.
 */
package com.ralvaria.hidesoftkeys.immersive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralvaria.hidesoftkeys.AppTest;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService.ImmersiveModeEnum;
import com.ralvaria.hidesoftkeys.trigger.TriggerView;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ImmersiveModeServiceTest extends AppTest {

	/** A gesture on the strip from its middle, moving by dy. */
	private void gesture(float dy) {
		TriggerView strip = trigger();
		long now = SystemClock.uptimeMillis();
		// Both events share one down time; the up comes 100 ms later at y 200 + dy, so
		// gesture(-100) ends at y 100, an upward move, and gesture(100) ends at y 300.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	@Test
	public void overlayCarriesTheModeAndToggles() {
		apply(ImmersiveModeEnum.NAV);
		// NAV gives two windows, the overlay and the strip, and the overlay is one pixel wide.
		assertEquals(2, windows().size());
		assertEquals(1, ((WindowManager.LayoutParams) overlay().getLayoutParams()).width);
		// These are the exact system UI flags the service sets; FULL gives a different value
		// below.
		assertEquals(2306, overlay().getSystemUiVisibility());
		assertEquals(View.VISIBLE, trigger().getVisibility());

		apply(ImmersiveModeEnum.FULL);
		assertEquals(2310, overlay().getSystemUiVisibility());

		// A toggle from the last mode gives NONE, which stops the service; the next gives FULL again.
		NavBarUtils.immersiveMode(app, null);
		assertEquals("NONE", prefs.getString("immersiveMode", null));
		assertEquals(ImmersiveModeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the stopped service removes both windows, and a later toggle then goes from
		// NONE back to FULL.
		service.destroy();
		service = null;
		assertTrue(windows().isEmpty());
		NavBarUtils.immersiveMode(app, null);
		assertEquals("FULL", prefs.getString("immersiveMode", null));
	}

	@Test
	public void triggerStripBringsTheBarsBack() {
		apply(ImmersiveModeEnum.NAV);
		// An upward swipe hides the overlay and sets isTriggerUp. A second upward swipe changes
		// nothing, a downward swipe restores the overlay, and a 2-pixel move is too short to
		// count.
		gesture(-100);
		assertEquals(View.INVISIBLE, overlay().getVisibility());
		assertTrue(ImmersiveModeService.isTriggerUp());
		gesture(-100);
		assertEquals(View.INVISIBLE, overlay().getVisibility());
		gesture(100);
		assertEquals(View.VISIBLE, overlay().getVisibility());
		assertFalse(ImmersiveModeService.isTriggerUp());
		gesture(2);
		assertEquals(View.VISIBLE, overlay().getVisibility());

		// In TOUCH mode a tap with no movement acts. With trigger_show_in_navigation false, the
		// strip hides along with the overlay, and a second tap brings both back.
		prefs.edit().putString("trigger_mode", "TOUCH").putBoolean("trigger_show_in_navigation", false).commit();
		gesture(0);
		assertEquals(View.INVISIBLE, overlay().getVisibility());
		assertEquals(View.INVISIBLE, trigger().getVisibility());
		trigger().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		trigger().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		assertEquals(View.VISIBLE, overlay().getVisibility());
		assertEquals(View.VISIBLE, trigger().getVisibility());
	}

	@Test
	public void autoHideBringsImmersiveModeBack() throws Exception {
		apply(ImmersiveModeEnum.NAV);
		gesture(-100);
		Thread.sleep(1500);
		// With no autohide_delay stored, nothing starts even 1.5 seconds later.
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putInt("autohide_delay", 1).commit();
		gesture(100);
		// The system reports the bars hidden before the next gesture.
		ShadowLooper.idleMainLooper();
		gesture(-100);
		assertEquals(View.INVISIBLE, overlay().getVisibility());
		// With a one-second delay, a service start appears after the bars come back, and
		// delivering it shows the overlay again.
		await(() -> shadowOf(app).peekNextStartedService() != null);
		deliver();
		assertEquals(View.VISIBLE, overlay().getVisibility());
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void lockScreenSleepsAndRestoresOnce() {
		apply(ImmersiveModeEnum.FULL);
		broadcast(Intent.ACTION_SCREEN_OFF);
		// With disable_in_lockscreen off, turning the screen off does nothing.
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putBoolean("disable_in_lockscreen", true).commit();
		broadcast(Intent.ACTION_SCREEN_OFF);
		// With it on, screen off saves the current mode in screenOnMode; once delivered, the
		// overlay is hidden and the strip is removed.
		assertEquals("FULL", prefs.getString("screenOnMode", null));
		deliver();
		assertEquals(View.INVISIBLE, overlay().getVisibility());
		assertNull(trigger());

		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// While the keyguard restricts input, screen on waits. User present then restores FULL
		// with its strip and clears screenOnMode, and a second user-present starts nothing.
		broadcast(Intent.ACTION_SCREEN_ON);
		assertNull(shadowOf(app).getNextStartedService());

		broadcast(Intent.ACTION_USER_PRESENT);
		deliver();
		assertEquals(View.VISIBLE, overlay().getVisibility());
		assertEquals(2310, overlay().getSystemUiVisibility());
		assertEquals(View.VISIBLE, trigger().getVisibility());
		assertNull(prefs.getString("screenOnMode", null));

		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowOf(app).getNextStartedService());

		// Without the keyguard, the screen coming on restores at once. The host reported the bars
		// shown as the overlay came back, so the trigger first hides them again.
		gesture(100);
		broadcast(Intent.ACTION_SCREEN_OFF);
		deliver();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
		broadcast(Intent.ACTION_SCREEN_ON);
		deliver();
		assertEquals(View.VISIBLE, overlay().getVisibility());

		// Bars that the trigger brought back stay shown after the screen comes on again.
		gesture(-100);
		broadcast(Intent.ACTION_SCREEN_OFF);
		deliver();
		broadcast(Intent.ACTION_SCREEN_ON);
		deliver();
		// The trigger-up state survives the off and on cycle, so the overlay stays hidden.
		assertEquals(View.INVISIBLE, overlay().getVisibility());
		assertTrue(ImmersiveModeService.isTriggerUp());
	}
}
