package com.ralvaria.hidesoftkeys.trigger;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.TimerThread;

/**
 * Brings immersive mode back "autohide_delay" seconds after the bars were shown, as a DOWN
 * trigger event. A delay of 0 turns auto hide off.
 */
public class AutoHideTrigger {

	private final TimerThread timer;

	private final Context context;

	public AutoHideTrigger(final Context context) {
		this.context = context;
		// The delay is set again on each start. The initial one only paces the paused thread.
		timer = new TimerThread(1000, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, ImmersiveModeService.class);
				intent.putExtra("triggerEvent", TriggerListener.EventEnum.DOWN);
				context.startService(intent);
			}
		});
		timer.start();
	}

	public void startAutoHide() {
		int delay = PreferenceManager.getDefaultSharedPreferences(context).getInt("autohide_delay", 0);
		if( delay > 0 ) {
			timer.setDelay(delay * 1000);
			timer.startTimer();
		}
	}

	public void stopAutoHide() {
		timer.cancelTimer();
	}
}
