package com.ralvaria.hidesoftkeys.color;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvaria.immersive.R;

/**
 * A dialog around a ColorPickerView. The old panel keeps the initial colour, the new one shows the
 * last pick, and getColor gives that pick (the initial colour until the user picks one).
 */
public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

	private final ColorPickerView.OnColorChangedListener listener;

	private final View newColorPanel;

	private int color;

	public ColorPickerDialog(Context context, int initialColor, ColorPickerView.OnColorChangedListener listener) {
		super(context);
		this.listener = listener;
		this.color = initialColor;

		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
		((ColorPickerView) layout.findViewById(R.id.color_picker_view)).setOnColorChangedListener(this);
		layout.findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);
		newColorPanel = layout.findViewById(R.id.new_color_panel);
		newColorPanel.setBackgroundColor(initialColor);
		setView(layout);
	}

	@Override
	public void onColorChanged(int color) {
		this.color = color;
		newColorPanel.setBackgroundColor(color);
		listener.onColorChanged(color);
	}

	public int getColor() {
		return color;
	}
}
