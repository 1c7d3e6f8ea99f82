/*
 * Keeps a 1x1 overlay window whose system UI flags hide the navigation bar (and, in FULL mode, the
 * status bar), plus a TriggerView the user touches to bring navigation back or hide it again.
 * onStartCommand handles three kinds of start: a "sleep" request that hides overlay and trigger, a
 * trigger event passed to toggleTrigger, and a plain start that builds everything on the first
 * call and later only reapplies the current mode's flags. The visibility listener, toggleTrigger
 * and onStartCommand all end in updateState, which shows or hides the trigger and starts or stops
 * auto-hide according to preferences. The trigger, auto-hide and triggerUp are static, so
 * redrawTrigger and isTriggerUp work without an instance.
 */
package com.ralvaria.hidesoftkeys.immersive;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvaria.hidesoftkeys.ScreenOffReceiver;
import com.ralvaria.hidesoftkeys.trigger.AutoHideTrigger;
import com.ralvaria.hidesoftkeys.trigger.TriggerListener;
import com.ralvaria.hidesoftkeys.trigger.TriggerView;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;
import com.ralvaria.hidesoftkeys.util.SLF;
import com.ralvaria.hidesoftkeys.util.VersionUtil;

public class ImmersiveModeService extends Service {

	/**
	 * Built on the first plain start and set to null in onDestroy; redrawTrigger and updateState
	 * do nothing while it is null.
	 */
	private static TriggerView trigger;

	/**
	 * Started when navigation is shown and stopped when it is hidden again, both from updateState.
	 */
	private static AutoHideTrigger autohide;

	// true while the navigation is shown and the trigger is up
	private static boolean triggerUp;

	// time of the last switch to hidden navigation, 0 once the navigation is shown again
	private static volatile long lastSystemUiTimestamp = 0;

	public enum ImmersiveModeEnum { NONE, NAV, FULL };

	/**
	 * Registered on the first plain start and unregistered in onDestroy.
	 */
	private ScreenOffReceiver screenReceiver;

	/**
	 * Set by a sleep start and cleared by any other start; while true, updateState changes
	 * nothing.
	 */
	private boolean sleeping;

	/**
	 * Stays null until the first plain start, so null here marks that setup has not yet run.
	 */
	private ImageView overlayView;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// if started to sleep (null check because Android may restart a START_STICKY service with null intent)
		if( intent != null && intent.getBooleanExtra("sleep", false) ) {
			// A sleep request before setup leaves sleeping false and changes nothing.
			if( overlayView != null ) {
				sleeping = true;
				overlayView.setVisibility(View.INVISIBLE);
				trigger.hide(this);
			}
			return START_STICKY;
		}

		// wakeUp
		sleeping = false;

        // If setup has not run yet, toggleTrigger ignores the event, since the overlay is null.
        if( intent != null && intent.hasExtra("triggerEvent") ) {
            TriggerListener.EventEnum event = (TriggerListener.EventEnum)intent.getSerializableExtra("triggerEvent");
            toggleTrigger(event);
        } else {
			// Reset on every plain start; a null intent or a missing extra gives false.
			triggerUp = intent != null && intent.getBooleanExtra("triggerUp", false);
			ImmersiveModeEnum mode = NavBarUtils.getCurrentMode(this);
		    // on first start
			if( overlayView == null ) {
				// Trigger touches take the same path as a "triggerEvent" intent.
				trigger = new TriggerView(getApplicationContext(), new TriggerListener() {
					@Override
					public void onTrigger(Context context, EventEnum event) {
						toggleTrigger(event);
					}
				});

				// overlay view that carries the immersive flags
				overlayView = new ImageView(this);
				overlayView.setImageResource(0);

				// A cleared HIDE_NAVIGATION bit means the system showed navigation: the overlay is
				// hidden and the trigger moves to its navigation state; otherwise the time is
				// stored for the fallback check below.
				overlayView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// navigation is shown again
						if( (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 ) {
							lastSystemUiTimestamp = 0;
							if( overlayView != null ) {
								overlayView.setVisibility(View.INVISIBLE);
							}
							updateState(false, false);
						} else {
							lastSystemUiTimestamp = System.currentTimeMillis();
							updateState(true, false);
						}
					}
				});

				// Both listeners return false, so the overlay never consumes touch or key events.
				overlayView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});

				overlayView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return false;
					}
				});

				final WindowManager.LayoutParams layoutParams = getWindowLayout();
				final WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
				wm.addView(overlayView, layoutParams);

				// Must exist before updateState runs at the end of this block, since updateState
				// calls into it.
				autohide = new AutoHideTrigger(this);

				int systemui = getImmersiveFlag(mode);
				overlayView.setSystemUiVisibility(systemui);

				// fallback if no switch to hidden navigation has been reported lately
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// With no report, the timestamp is 0 and the difference is the whole epoch
						// time, so the fallback runs; a report at time T seen at T+1000 gives
						// about 1000, below 2000, so it is skipped.
						if( System.currentTimeMillis()-lastSystemUiTimestamp > 2000 ) {
							if( overlayView != null )
								NavBarUtils.immersiveMode(ImmersiveModeService.this, mode);
						}
					}
				}, 1000);

				// Starting with the trigger up keeps navigation visible and, as a trigger event,
				// starts auto-hide.
				if( triggerUp ) {
					overlayView.setVisibility(View.INVISIBLE);
					updateState(false, true);
				} else {
					updateState(true, true);
				}

				// observe screen off/on and unlock
				if( screenReceiver != null )
					unregisterReceiver(screenReceiver);
				screenReceiver = new ScreenOffReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_USER_PRESENT);
				registerReceiver(screenReceiver, filter);
			} else {
				// Later plain starts in NONE mode leave overlay and trigger unchanged.
				if( mode != ImmersiveModeEnum.NONE ) {
					// reapply the flags of the current mode
                    overlayView.setVisibility(View.INVISIBLE);

					// With the trigger up the overlay stays invisible, so navigation stays shown.
					if( !triggerUp )
						overlayView.setVisibility(View.VISIBLE);

					overlayView.setSystemUiVisibility(getImmersiveFlag(mode));

					updateState(!triggerUp, false);
				}
			}
		}

		return START_STICKY;
	}


	/**
	 * A 1x1 pixel system overlay in the bottom-right corner; FLAG_NOT_TOUCHABLE lets touches pass
	 * to the windows beneath.
	 */
	private WindowManager.LayoutParams getWindowLayout() {
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = 1;
		layoutParams.height = 1;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		boolean keyboardSupport = false;
		if( keyboardSupport )
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

		layoutParams.alpha = -3.0f;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        return layoutParams;
	}

	@Override
	public void onDestroy() {
		// An exception goes to SLF.e instead of out of onDestroy; steps after the failing one are
		// skipped.
		try {
			if( trigger != null ) {
				trigger.hide(this);
				trigger = null;
			}

			if( overlayView != null ) {
                overlayView.setVisibility(View.INVISIBLE);
                final WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
                wm.removeView(overlayView);

                overlayView = null;
            }
            if( screenReceiver != null )
                unregisterReceiver(screenReceiver);
            screenReceiver	= null;
		} catch(Exception e) {
			SLF.e("onDestroy", e);
		}
	}

	/**
	 * SYSTEM_UI_FLAG_IMMERSIVE needs API 19. FULL gives IMMERSIVE | LAYOUT_STABLE |
	 * HIDE_NAVIGATION | FULLSCREEN; NAV gives the first three.
	 */
	@TargetApi(19)
	private int getImmersiveFlag(ImmersiveModeEnum mode) {
		boolean hideStatusbar = mode==ImmersiveModeEnum.FULL;
		// FULLSCREEN is added only for FULL. NAV and NONE both get the same base flags.
		int systemui = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if( hideStatusbar ) systemui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		return systemui;
	}

	/**
	 * Used only as a started service; binding is refused.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A visible overlay is hidden on any event; an invisible one is shown again only on DOWN or
	 * TOUCH, with flags for the mode read now.
	 */
	private void toggleTrigger(TriggerListener.EventEnum event) {
        if( overlayView != null ) {
            if( overlayView.getVisibility() == View.VISIBLE ) { // hide
                overlayView.setVisibility(View.INVISIBLE);
                updateState(false, true);
            } else if( event == TriggerListener.EventEnum.DOWN || event == TriggerListener.EventEnum.TOUCH ) { // show
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setSystemUiVisibility(getImmersiveFlag(NavBarUtils.getCurrentMode(this)));
                updateState(true, true);
            }
        }
    }

    /**
     * immersiveMode true stops auto-hide and clears triggerUp; false shows the trigger per
     * preference and sets triggerUp unless the mode is NONE. Auto-hide starts for trigger events
     * or any mode but FULL, so in FULL mode a system-reported reveal (triggerEvent false) does not
     * start it.
     */
    private void updateState(boolean immersiveMode, boolean triggerEvent) {
		ImmersiveModeEnum current = NavBarUtils.getCurrentMode(this);
        if( trigger != null && !sleeping ) {
            if( immersiveMode ) {
				autohide.stopAutoHide();
				if( !PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("trigger_show_in_fullscreen", true)
						&& VersionUtil.isImmersivePremium(this) ) {
					trigger.hide(this);
				} else {
					trigger.show(this);
				}
                triggerUp = false;
            } else {
				if( PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("trigger_show_in_navigation", true) ) {
					trigger.show(this);
				} else {
					trigger.setVisibility(View.INVISIBLE);
				}
                if( triggerEvent || current != ImmersiveModeEnum.FULL )
                    autohide.startAutoHide();
				if( current != ImmersiveModeEnum.NONE )
					triggerUp = true;
            }
        }
	}

	/* redraws the trigger view if it exists
	 */
	public static void redrawTrigger() {
		// Does nothing before the first plain start or after onDestroy.
		if( trigger != null )
			trigger.redraw();
	}

	public static boolean isTriggerUp() {
		return triggerUp;
	}
}
