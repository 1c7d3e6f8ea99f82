/*
 * An ImageView subclass that adds only a context constructor.
 */
package com.ralvaria.hidesoftkeys.immersive;

import android.content.Context;
import android.widget.ImageView;

public class ImmersiveView extends ImageView {

	public ImmersiveView(Context context) {
		super(context);
	}

}
