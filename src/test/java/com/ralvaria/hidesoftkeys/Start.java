package com.ralvaria.hidesoftkeys;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what the settings
 * screen shows. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ListAdapter headers = activity.getListAdapter();
		System.out.println(activity.getTitle());
		for (int i = 0; i < headers.getCount(); i++) {
			PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItem(i);
			System.out.println("  " + header.getTitle(activity.getResources()) + ": " + header.getSummary(activity.getResources()));
		}
	}
}
