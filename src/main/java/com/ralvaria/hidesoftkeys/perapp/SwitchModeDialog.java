/*
 * Alert dialog offering the immersive modes for one package. The constructor inflates the button
 * layout and sets it as the dialog's view. onCreate, which runs when the dialog is first shown,
 * attaches click handlers that either write the chosen mode through SettingsManager or remove the
 * entry, and then dismiss the dialog. Callers refresh their list from the dismiss listener.
 */
package com.ralvaria.hidesoftkeys.perapp;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.immersive.R;

public class SwitchModeDialog extends AlertDialog {

	private String item;

	protected SwitchModeDialog(Context context, String packageName) {
		super(context);

		item = packageName;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the root's layout params are not applied; the padding is
		// in pixels, not dp.
		View layout = inflater.inflate(R.layout.perapp_modes_layout, null);
		layout.setPadding(20, 20, 20, 20);
		setView(layout);
		setTitle("Select Mode:");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// findViewById finds these buttons only after super.onCreate has installed the view set in
		// the constructor.
		findViewById(R.id.menu_im_full).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsManager mng = SettingsManager.getInstance(getContext());
				mng.setAppSettings(item, ImmersiveModeService.ImmersiveModeEnum.FULL);
				dismiss();
			}
		});

		findViewById(R.id.menu_im_nav).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsManager mng = SettingsManager.getInstance(getContext());
				mng.setAppSettings(item, ImmersiveModeService.ImmersiveModeEnum.NAV);
				dismiss();
			}
		});
		findViewById(R.id.menu_im_none).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsManager mng = SettingsManager.getInstance(getContext());
				mng.setAppSettings(item, ImmersiveModeService.ImmersiveModeEnum.NONE);
				dismiss();
			}
		});
		findViewById(R.id.menu_im_remove).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsManager mng = SettingsManager.getInstance(getContext());
				// Removes the entry directly; passing a null mode to setAppSettings has the same
				// effect.
				mng.removeAppSettings(item);
				dismiss();
			}
		});

	}
}
