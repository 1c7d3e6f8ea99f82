package com.ralvaria.hidesoftkeys.trigger;

import android.content.Context;

/**
 * Told of each gesture on the trigger. The event also travels as the "triggerEvent" extra of
 * ImmersiveModeService, so the enum is Serializable.
 */
public interface TriggerListener {

	/**
	 * UP: a swipe up, which brings the bars back. DOWN: a swipe down, TOUCH: a tap; both bring
	 * immersive mode back.
	 */
	enum EventEnum { UP, DOWN, TOUCH }

	void onTrigger(Context context, EventEnum event);
}
