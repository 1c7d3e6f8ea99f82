/*
 * Handles both creating and running launcher shortcuts. For ACTION_CREATE_SHORTCUT it lists the
 * shortcut names and returns the intent that ShortcutUtils builds for the picked mode. For the
 * execute action it closes itself and applies the mode named in the intent's extra.
 */
package com.ralvaria.hidesoftkeys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.NavBarUtils;
import com.ralvaria.immersive.R;

public class ShortcutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The work runs in onResume rather than onCreate; an intent without an action leaves the
		// empty screen open.
		if(getIntent() != null && getIntent().getAction() != null) {
			if(getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle(R.string.shortcut_title);
		        builder.setItems(R.array.shortcuts_string, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	String name = getResources().getStringArray(R.array.shortcuts_string)[which];
			            // The list position maps to a mode: 0 is NONE, 1 NAV, 2 FULL and 3 no
			            // mode; the picked label becomes the shortcut name.
			            if(which == 0){
			            	setResult(RESULT_OK, ShortcutUtils.createShortcut(ShortcutActivity.this, false, ImmersiveModeService.ImmersiveModeEnum.NONE, name));
			            	finish();
			            }else if(which == 1){
			            	setResult(RESULT_OK, ShortcutUtils.createShortcut(ShortcutActivity.this, false, ImmersiveModeService.ImmersiveModeEnum.NAV, name));
			            	finish();
			            }else if(which == 2){
			            	setResult(RESULT_OK, ShortcutUtils.createShortcut(ShortcutActivity.this, false, ImmersiveModeService.ImmersiveModeEnum.FULL, name));
			            	finish();
			            }else if(which == 3){
			            	// With null, no immersiveMode extra is stored, so running this
			            	// shortcut passes null to parseImmersiveMode.
			            	setResult(RESULT_OK, ShortcutUtils.createShortcut(ShortcutActivity.this, false, null, name));
			            	finish();
			            }
		            }
		        });
		        builder.show();
			} else if(getIntent().getAction().equals("com.ralvaria.immersivemode.EXECUTE_SHORTCUT")) {
				// finish only schedules closing, so the mode is still applied on the lines that
				// follow.
				finish();
				ImmersiveModeService.ImmersiveModeEnum mode = NavBarUtils.parseImmersiveMode(getIntent().getStringExtra("immersiveMode"));
				NavBarUtils.immersiveMode(ShortcutActivity.this, mode);
			}
		}
	}
}
