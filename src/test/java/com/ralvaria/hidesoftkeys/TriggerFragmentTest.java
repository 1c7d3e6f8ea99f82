/*
 * Exercises the trigger settings screen, opened from the second header, while the immersive
 * service runs in NAV mode. It checks stored preferences, list summaries, the size and place of
 * the trigger strip's window, and which options start a purchase instead of saving. openTrigger
 * sets up this state and resets the started-service list and the strip's redraw flag, so later
 * checks see only what the test caused. choose, drag and pickColor work list, seek-bar and colour
 * preferences the way a user does. Pro-only options are tried first without premium, where the
 * purchase service starts, and then again after VersionUtil.setImmersivePremium.
 */
package com.ralvaria.hidesoftkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvaria.hidesoftkeys.color.ColorPickerDialog;
import com.ralvaria.hidesoftkeys.iap.IapPurchaseService;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService.ImmersiveModeEnum;
import com.ralvaria.hidesoftkeys.util.VersionUtil;
import com.ralvaria.immersive.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TriggerFragmentTest extends AppTest {

	private TriggerFragment openTrigger() {
		TriggerFragment fragment = fragment(openHeader(1));
		// NAV puts the trigger strip on screen, which the width, position and redraw checks need.
		apply(ImmersiveModeEnum.NAV);
		// Drops the services started so far, so purchaseStarted reports only starts the test
		// itself caused.
		startedServices();
		// Resets the redraw flag, so a later wasInvalidated shows a redraw caused by the change
		// under test.
		shadowOf(trigger()).clearWasInvalidated();
		return fragment;
	}

	private boolean purchaseStarted() {
		return startedServices().contains(IapPurchaseService.class.getName());
	}

	private WindowManager.LayoutParams strip() {
		return (WindowManager.LayoutParams) trigger().getLayoutParams();
	}

	private void choose(TriggerFragment fragment, String key, int item) {
		click(fragment, key);
		AlertDialog dialog = (AlertDialog) ((ListPreference) fragment.findPreference(key)).getDialog();
		// The item is picked by its position in the dialog's list, not by its stored value.
		dialog.getListView().performItemClick(null, item, item);
		// The preference closes its dialog on the next frame, which the host does not draw.
		dialog.dismiss();
		ShadowLooper.idleMainLooper();
	}

	/** Drags the seek bar of a preference to a value, as the user does. */
	private View drag(TriggerFragment fragment, String key, int value) {
		View row = fragment.findPreference(key).getView(null, (ListView) fragment.getView().findViewById(android.R.id.list));
		// The bar is found as the first child of the seek-bar container in a row built inside the
		// fragment's list.
		SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Start tracking, set progress and stop tracking run in the order a real drag gives, so
		// code that acts when tracking stops runs as it does for a user.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(value);
		listener.onStopTrackingTouch(bar);
		return row;
	}

	@Test
	public void modeAndTheme() {
		TriggerFragment fragment = openTrigger();
		ListPreference mode = (ListPreference) fragment.findPreference("trigger_mode");
		assertEquals("Swipe", mode.getSummary());
		// The second entry stores TOUCH, and the summary moves from Swipe to Touch.
		choose(fragment, "trigger_mode", 1);
		assertEquals("TOUCH", prefs.getString("trigger_mode", null));
		assertEquals("Touch", mode.getSummary());

		ListPreference theme = (ListPreference) fragment.findPreference("trigger_theme");
		choose(fragment, "trigger_theme", 0);
		assertEquals("COLOR", prefs.getString("trigger_theme", null));
		assertEquals("Coloured strip", theme.getSummary());
		// The coloured strip theme is stored and redraws the strip, but it also starts the
		// purchase service.
		assertTrue(shadowOf(trigger()).wasInvalidated());
		assertTrue(purchaseStarted());
	}

	@Test
	public void seekBarsStoreAndRedraw() {
		TriggerFragment fragment = openTrigger();
		// Width and position are percentages of this width.
		int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		View row = drag(fragment, "autohide_delay", 3);
		assertEquals(3, prefs.getInt("autohide_delay", 0));
		assertEquals("3", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
		// A delay of 0 is shown as Off rather than as a number.
		row = drag(fragment, "autohide_delay", 0);
		assertEquals("Off", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());

		drag(fragment, "quick_bar_trigger_width", 50);
		assertEquals(50, prefs.getInt("quick_bar_trigger_width", 0));
		assertEquals(screenWidth / 2, strip().width);
		drag(fragment, "quick_bar_trigger_position", 100);
		// Position 100 puts the strip flush right: with a screen 480 wide, width 50 gives 240 and
		// x = 480 - 240 = 240.
		assertEquals(screenWidth - screenWidth / 2, strip().x);
		drag(fragment, "quick_bar_trigger_sensitivity", 20);
		// Sensitivity is in dp and is scaled by the display density to get the height in pixels.
		assertEquals((int) (20 * app.getResources().getDisplayMetrics().density), strip().height);

		// Without premium a width under 20 is refused: a toast appears, and 20 is stored, shown
		// and applied, which is screenWidth / 5.
		row = drag(fragment, "quick_bar_trigger_width", 10);
		assertEquals(app.getString(R.string.trigger_width_limitation), ShadowToast.getTextOfLatestToast());
		assertEquals(20, prefs.getInt("quick_bar_trigger_width", 0));
		assertEquals(screenWidth / 5, strip().width);
		assertEquals("20", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());

		VersionUtil.setImmersivePremium(app, true);
		drag(fragment, "quick_bar_trigger_width", 10);
		assertEquals(10, prefs.getInt("quick_bar_trigger_width", 0));
	}

	private ColorPickerDialog pickColor(TriggerFragment fragment) {
		click(fragment, "trigger_color");
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// Runs pending main-thread work before the picker is read, since the touch position is
		// taken from the picker's width.
		ShadowLooper.idleMainLooper();
		View picker = dialog.findViewById(R.id.color_picker_view);
		long now = SystemClock.uptimeMillis();
		// A tap one third of the way across at the top, which the test expects to pick green.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 0, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, picker.getWidth() / 3f, 0, 0));
		return dialog;
	}

	@Test
	public void triggerColour() {
		TriggerFragment fragment = openTrigger();
		ColorPickerDialog dialog = pickColor(fragment);
		// The old panel shows the current colour, red when none is stored, and the new panel shows
		// the green that was just picked.
		assertEquals(Color.RED, ((ColorDrawable) dialog.findViewById(R.id.old_color_panel).getBackground()).getColor());
		assertEquals(Color.GREEN, dialog.getColor());
		assertEquals(Color.GREEN, ((ColorDrawable) dialog.findViewById(R.id.new_color_panel).getBackground()).getColor());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Without premium, confirming stores nothing and starts a purchase instead.
		assertFalse(prefs.contains("trigger_color"));
		assertTrue(purchaseStarted());

		VersionUtil.setImmersivePremium(app, true);
		dialog = pickColor(fragment);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Color.GREEN, prefs.getInt("trigger_color", 0));
		assertTrue(shadowOf(trigger()).wasInvalidated());
		// Reopening the picker shows the stored green as the old colour.
		assertEquals(Color.GREEN, ((ColorDrawable) pickColor(fragment).findViewById(R.id.old_color_panel).getBackground()).getColor());
	}

	@Test
	public void showInFullscreenIsPro() {
		TriggerFragment fragment = openTrigger();
		CheckBoxPreference toggle = (CheckBoxPreference) fragment.findPreference("trigger_show_in_fullscreen");
		click(fragment, "trigger_show_in_fullscreen");
		// Without premium the click still checks the box even though a purchase starts; once
		// premium, the next click unchecks it and stores false.
		assertTrue(toggle.isChecked());
		assertTrue(purchaseStarted());

		VersionUtil.setImmersivePremium(app, true);
		click(fragment, "trigger_show_in_fullscreen");
		assertFalse(toggle.isChecked());
		assertFalse(prefs.getBoolean("trigger_show_in_fullscreen", true));
		apply(ImmersiveModeEnum.FULL);
		// With show-in-fullscreen off, FULL mode shows no trigger strip.
		assertNull(trigger());
	}
}
