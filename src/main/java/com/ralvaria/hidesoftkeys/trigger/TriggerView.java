package com.ralvaria.hidesoftkeys.trigger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ralvaria.hidesoftkeys.TriggerFragment;

/**
 * The strip at the bottom edge that the user touches to bring the bars back. It lives in an
 * overlay window of its own; its size, place, colour and theme come from the trigger preferences.
 */
public class TriggerView extends View {

	private final TriggerListener listener;

	private boolean added;

	private float downY;

	public TriggerView(Context context, TriggerListener listener) {
		super(context);
		this.listener = listener;
	}

	public void show(Context context) {
		if( !added ) {
			getWindowManager().addView(this, getWindowLayout());
			added = true;
		}
		setVisibility(View.VISIBLE);
	}

	public void hide(Context context) {
		if( added ) {
			getWindowManager().removeView(this);
			added = false;
		}
	}

	/**
	 * Applies the current preferences to the window and redraws the strip.
	 */
	public void redraw() {
		if( added ) {
			getWindowManager().updateViewLayout(this, getWindowLayout());
		}
		invalidate();
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	private WindowManager.LayoutParams getWindowLayout() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.width = screenWidth * prefs.getInt("quick_bar_trigger_width", 30) / 100;
		layoutParams.height = (int) (prefs.getInt("quick_bar_trigger_sensitivity", 10) * getResources().getDisplayMetrics().density);
		// The position is the share of the free space left of the strip: 0 at the left edge,
		// 100 at the right one.
		layoutParams.x = (screenWidth - layoutParams.width) * prefs.getInt("quick_bar_trigger_position", 50) / 100;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		return layoutParams;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The transparent strip is drawn too while its thickness is being changed, so that the
		// area shows.
		if( "COLOR".equals(prefs.getString("trigger_theme", "TRANSPARENT")) || TriggerFragment.isChangingSensitivity() ) {
			canvas.drawColor(prefs.getInt("trigger_color", Color.RED));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			downY = event.getRawY();
		} else if( event.getAction() == MotionEvent.ACTION_UP ) {
			TriggerListener.EventEnum triggerEvent = null;
			float distance = event.getRawY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if( "TOUCH".equals(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("trigger_mode", "SWIPE")) ) {
				triggerEvent = TriggerListener.EventEnum.TOUCH;
			} else if( distance < -slop ) {
				triggerEvent = TriggerListener.EventEnum.UP;
			} else if( distance > slop ) {
				triggerEvent = TriggerListener.EventEnum.DOWN;
			}
			if( triggerEvent != null ) {
				listener.onTrigger(getContext(), triggerEvent);
			}
		}
		return true;
	}
}
