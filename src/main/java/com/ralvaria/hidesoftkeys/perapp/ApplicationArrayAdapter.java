/*
 * Lists launchable and home-screen activities as rows with a label, an icon and a badge for the
 * immersive mode stored for that package. getApplicationList queries the package manager for both
 * intent categories, merges the two lists and sorts them by label; the caller passes that list to
 * the constructor. When a row is drawn, getView reads the package's stored mode from the
 * SettingsManager singleton. Rows are recycled through convertView, so each badge branch sets
 * visibility explicitly instead of relying on the recycled row's state.
 */
package com.ralvaria.hidesoftkeys.perapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.immersive.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplicationArrayAdapter extends ArrayAdapter<ResolveInfo> {

	private Context context;

	public ApplicationArrayAdapter(Context context, List<ResolveInfo> objects) {
		// getView inflates its own row layout, so this layout id is not used for the rows it
		// returns.
		super(context, android.R.layout.simple_spinner_item, objects);
		this.context = context;
	}

	public static List<ResolveInfo> getApplicationList(final Context context) {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> launcherActivities = context.getPackageManager().queryIntentActivities(mainIntent, 0);

		final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		final List<ResolveInfo> homeActivities = context.getPackageManager().queryIntentActivities(homeIntent, 0);
		// An app with both a launcher and a home activity appears twice, once for each matching
		// activity.
		launcherActivities.addAll(homeActivities);
		return sort(launcherActivities, context);
	}

	private static List<ResolveInfo> sort(List<ResolveInfo> data, final Context context) {
		Collections.sort(data, new Comparator<ResolveInfo>() {
			@Override
			public int compare(ResolveInfo arg0, ResolveInfo arg1) {
				// Labels are compared case-insensitively, so "camera" sorts next to "Calendar";
				// both labels are loaded again on every comparison.
				return getLabel(arg0, context).toString().compareToIgnoreCase(getLabel(arg1, context).toString());
			}
		});
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.perapp_row, parent, false);
		}
		ResolveInfo appResolveInfo = getItem(position);
		TextView listItem = (TextView) row.findViewById(R.id.label);
		listItem.setText(getLabel(appResolveInfo, context));
		ImageView appIcon = (ImageView) row.findViewById(R.id.icon);
		appIcon.setImageDrawable(appResolveInfo.loadIcon(context.getPackageManager()));
		ImageView modeBadge = (ImageView) row.findViewById(R.id.icon2);
		String packageName = appResolveInfo.activityInfo.packageName;
		// Packages with no stored entry get a hidden badge; INVISIBLE rather than GONE keeps the
		// badge's space, so all rows stay aligned.
		if (SettingsManager.getInstance(context).hasAppSetting(packageName)) {
			modeBadge.setVisibility(View.VISIBLE);
			ImmersiveModeService.ImmersiveModeEnum appSettings = SettingsManager.getInstance(context).getAppSettings(packageName);
			switch (appSettings) {
				case NONE:
					modeBadge.setImageResource(R.drawable.im_none_dark);
					break;
				case NAV:
					modeBadge.setImageResource(R.drawable.im_nav_dark);
					break;
				case FULL:
					modeBadge.setImageResource(R.drawable.im_full_dark);
					break;
				// Any other mode value hides the badge rather than leaving a recycled row's image
				// visible.
				default:
					modeBadge.setVisibility(View.INVISIBLE);
			}
		} else {
			modeBadge.setVisibility(View.INVISIBLE);
		}
		return row;
	}

	private static CharSequence getLabel(ResolveInfo info, Context context) {
		CharSequence label;
		// A null entry yields placeholder text instead of a label.
		if (info == null) {
			label = "<empty>";
		} else {
			label = info.loadLabel(context.getPackageManager());
			// Falls back to the activity's class name when the package manager returns no label.
			if (label == null)
				label = info.activityInfo.name;
		}
		return label;
	}

}
