/*
 * Shows the launchable apps and lets the user set or clear a per-app immersive mode. onCreateView
 * builds the adapter, and onActivityCreated attaches a touch listener and an item-click listener
 * to the same ListView. The click handler asks the SwipeDetector whether the gesture that ended in
 * the click was a swipe: a swipe deletes the stored mode, and a plain tap opens SwitchModeDialog.
 * After each change, and on each onStart, notifyDataSetChanged redraws the badges from
 * SettingsManager. onStart relies on onCreateView having already created the adapter.
 */
package com.ralvaria.hidesoftkeys.perapp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvaria.hidesoftkeys.util.VersionUtil;
import com.ralvaria.immersive.R;

import java.util.List;

public class EditAppsFragment extends ListFragment {

	private ArrayAdapter<ResolveInfo> adapter;

	@Override
	public void onStart() {
		super.onStart();
		// Redraws the badges from the stored settings each time the fragment becomes visible
		// again.
		adapter.notifyDataSetChanged();
		checkLollipopPermission(getActivity());
	}

	@TargetApi(21)
	public static void checkLollipopPermission(final Context context) {
		// Runs from SDK level 20 upward; the dialog appears only when isLollipopPermissionGranted
		// reports no usage access.
		if (VersionUtil.getSdk() >= 20) {
			if (!SettingsManager.getInstance(context).isLollipopPermissionGranted(context)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Android L");
				builder.setMessage("Per application settings on Android 5.0 require Usage Access that has to be granted manually at:\n\n"
						+ "Android Settings ->\n"
						+ "Personal ->\n"
						+ "Security ->\n"
						+ "Apps with usage access");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton("Do It", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
						// NEW_TASK is needed because the context passed in may not be an Activity,
						// and starting an activity from such a context requires it.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
						dialog.dismiss();
					}
				});
				// Cancel only closes the dialog; it appears again on the next onStart while access
				// is still missing.
				builder.setNegativeButton("Cancel", null);
				builder.show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_apps_layout, container, false);
		// The app list is queried once per view creation, so apps installed later appear only
		// after the view is recreated.
		List<ResolveInfo> applicationList = ApplicationArrayAdapter.getApplicationList(getActivity());
		adapter = new ApplicationArrayAdapter(getActivity(), applicationList);
		setListAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		ListView lv = getListView();
		// The same detector instance is the touch listener and is read by the click handler, so
		// the click sees the state recorded for the gesture that produced it.
		final SwipeDetector swipeDetector = new SwipeDetector();
		lv.setOnTouchListener(swipeDetector);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Any direction counts, vertical ones included; the state is reset on each
				// ACTION_DOWN, so it refers only to the current gesture.
				if (swipeDetector.swipeDetected()) {
					SettingsManager.getInstance(getActivity()).removeAppSettings(
							adapter.getItem(position).activityInfo.packageName);
					adapter.notifyDataSetChanged();
				} else {
					SwitchModeDialog dialog = new SwitchModeDialog(getActivity(), adapter.getItem(position).activityInfo.packageName);
					// The dismiss listener redraws the badge after any of the dialog's buttons, or
					// after the dialog is cancelled.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							adapter.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * Records the direction of the current touch gesture on a view, and leaves the event to the
	 * list in most cases, so the normal item click still fires and can query the direction
	 * afterwards.
	 */
	public static class SwipeDetector implements View.OnTouchListener {
		private static final String logTag = "SwipeDetector";
		/**
		 * Thresholds in event-coordinate pixels: a horizontal swipe needs more than 40 across with
		 * less than 80 vertical drift; a vertical swipe needs more than 80.
		 */
		private static final int VERTICAL_MIN_DISTANCE = 80;
		private static final int HORIZONTAL_MIN_DISTANCE = 40;
		private float downX, downY, upX, upY;
		private Action mSwipeDetected = Action.None;
		private boolean startHorizontalDetection = false;

		public boolean swipeDetected() {
			return mSwipeDetected != Action.None;
		}

		public Action getAction() {
			return mSwipeDetected;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = event.getX();
					downY = event.getY();
					mSwipeDetected = Action.None;
					// Horizontal detection is re-armed on each new touch and switched off once a
					// vertical swipe is seen, so a gesture that first moves vertically cannot
					// later count as horizontal.
					startHorizontalDetection = true;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					upX = event.getX();
					upY = event.getY();

					// Deltas are start minus current position, so a finger moving right gives a
					// negative deltaX. For example, down at x=100 and now at x=160 gives -60,
					// which passes the 40 threshold and yields LR when |deltaY| is below 80.
					float deltaX = downX - upX;
					float deltaY = downY - upY;

					// horizontal swipe detection
					if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE && Math.abs(deltaY) < VERTICAL_MIN_DISTANCE) {
						// left or right
						if (startHorizontalDetection) {
							if (deltaX < 0) {
								Log.i(logTag, "Swipe Left to Right");
								mSwipeDetected = Action.LR;
								// Only the left-to-right case makes onTouch return true; all other
								// cases return false.
								result = true;
								break;
							}
							if (deltaX > 0) {
								Log.i(logTag, "Swipe Right to Left");
								mSwipeDetected = Action.RL;
								break;
							}
						}
					}
					// vertical swipe detection
					if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
						// top or down
						if (deltaY < 0) {
							Log.i(logTag, "Swipe Top to Bottom");
							mSwipeDetected = Action.TB;
							startHorizontalDetection = false;
							break;
						}
						if (deltaY > 0) {
							Log.i(logTag, "Swipe Bottom to Top");
							mSwipeDetected = Action.BT;
							startHorizontalDetection = false;
							break;
						}
					}
				}
			}
			return result;
		}

		public enum Action {
			LR, // Left to Right
			RL, // Right to Left
			TB, // Top to bottom
			BT, // Bottom to Top
			None // when no action was detected
		}
	}
}
