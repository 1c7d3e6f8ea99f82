/*
 * Builds the shortcut-creation intent. Its target relaunches ShortcutActivity with the execute
 * action and the mode name, and when asked the intent is also broadcast to the launcher as an
 * install request.
 */
package com.ralvaria.hidesoftkeys;

import android.content.Context;
import android.content.Intent;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.immersive.R;

public class ShortcutUtils {
	public static Intent createShortcut(Context context, boolean broadcast, ImmersiveModeService.ImmersiveModeEnum mode, String name) {
		Intent result = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		Intent actionIntent = new Intent(context, ShortcutActivity.class);
		// The new-task and clear-task flags make the shortcut start the activity in a fresh task.
		actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		actionIntent.setAction("com.ralvaria.immersivemode.EXECUTE_SHORTCUT");
		if(mode != null)
			actionIntent.putExtra("immersiveMode", mode.name());

		Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
        iconResource.packageName = context.getPackageName();
        iconResource.resourceName = context.getResources().getResourceName(R.drawable.ic_launcher);

        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		
        if(broadcast) {
        	// Only the broadcast path marks the shortcut as allowed to duplicate and swaps in the
        	// launcher install action; the returned intent carries those changes too.
        	result.putExtra("duplicate", true);
        	result.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        	context.sendBroadcast(result);
        }

		return result;
	}

}
