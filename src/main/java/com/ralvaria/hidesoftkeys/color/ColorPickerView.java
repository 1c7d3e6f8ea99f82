package com.ralvaria.hidesoftkeys.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows every hue from left to right, darkening from top to bottom. A touch picks the colour
 * under the finger.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };

	private final Paint huePaint = new Paint();

	private final Paint shadePaint = new Paint();

	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		shadePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
	}

	/**
	 * The colour at a point: hue from x, brightness from y.
	 */
	private int colorAt(float x, float y) {
		float hue = 360f * Math.min(Math.max(x / getWidth(), 0f), 1f);
		float value = 1f - Math.min(Math.max(y / getHeight(), 0f), 1f);
		return Color.HSVToColor(new float[] { hue == 360f ? 0f : hue, 1f, value });
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP ) {
			if( listener != null ) {
				listener.onColorChanged(colorAt(event.getX(), event.getY()));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
