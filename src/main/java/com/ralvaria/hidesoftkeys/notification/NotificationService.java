/*
 * Runs as a foreground service that holds notification id 1, which getNotification builds. With
 * "softKeysNotification" on, it is a custom layout with NONE, NAV and FULL buttons and a per-app
 * checkbox, each sending an intent to HideSoftKeysSwitchService; otherwise it is a plain titled
 * notification that opens MainActivity. The static remoteViews, perappChecked and active fields
 * are shared with that service and with the update methods, which repost id 1 only while this
 * service is active.
 */
package com.ralvaria.hidesoftkeys.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.ralvaria.hidesoftkeys.MainActivity;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.VersionUtil;
import com.ralvaria.immersive.R;

public class NotificationService extends Service {

	/**
	 * Set whenever the button layout is built and kept otherwise; the checkbox methods repost only
	 * once it exists.
	 */
	private static RemoteViews remoteViews;
	/**
	 * Held in memory only, so it starts false in each new process.
	 */
	private static boolean perappChecked = false;

	/**
	 * True only between a successful onCreate and onDestroy; it gates every repost from static
	 * callers.
	 */
	private static volatile boolean active;

	@Override
	public void onCreate() {
		Notification notification = getNotification(this, null);
		if( notification != null ) {
			// The same id 1 is used by notify and cancel below, so updates replace this
			// notification.
			startForeground(1, notification);
			NotificationService.active = true;
		} else {
			NotificationService.active = false;
		}
	}

	@Override
	public void onDestroy() {
		NotificationService.active = false;
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY keeps the system from restarting the service after this deliberate
		// stop.
		if( intent != null && intent.getBooleanExtra("REMOVE_NOTIFICATION",false) ) {
			stopSelf();
			return START_NOT_STICKY;
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// invisible icon only if the button layout is set
	public static Notification getNotification(final Context context, Boolean invisibleIcon) {
		// A null invisibleIcon reads "softKeysNotificationInvisible"; a non-null value overrides
		// that preference.
		Notification notification;
		if( PreferenceManager.getDefaultSharedPreferences(context).getBoolean("softKeysNotification", false) ) {
			Intent notificationIntent = new Intent(context, MainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

			remoteViews = new RemoteViews(context.getPackageName(),
					VersionUtil.getSdk()>=20 ? R.layout.notification_layout_20 : R.layout.notification_layout);
			// The checkbox image is fixed at build time, so a toggle must rebuild and repost the
			// notification.
			remoteViews.setImageViewResource(R.id.checkPerapp, perappChecked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
			Intent serviceIntent = new Intent(context, HideSoftKeysSwitchService.class);
			serviceIntent.putExtra("checkPerrapp", true);
			// Request codes 9 to 12 differ because PendingIntents that differ only in extras would
			// otherwise be treated as the same and share one set of extras.
			PendingIntent pin = PendingIntent.getService(context, 9, serviceIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.checkPerapp, pin);
			
			serviceIntent = new Intent(context, HideSoftKeysSwitchService.class);
			// The mode travels as its enum name and is read back by
			// NavBarUtils.parseImmersiveMode.
			serviceIntent.putExtra("immersiveMode", ImmersiveModeService.ImmersiveModeEnum.NONE.name());
			pin = PendingIntent.getService(context, 10, serviceIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.button_im_none, pin);

			serviceIntent = new Intent(context, HideSoftKeysSwitchService.class);
			serviceIntent.putExtra("immersiveMode", ImmersiveModeService.ImmersiveModeEnum.NAV.name());
			pin = PendingIntent.getService(context, 11, serviceIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.button_im_nav, pin);

			serviceIntent = new Intent(context, HideSoftKeysSwitchService.class);
			serviceIntent.putExtra("immersiveMode", ImmersiveModeService.ImmersiveModeEnum.FULL.name());
			pin = PendingIntent.getService(context, 12, serviceIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.button_im_full, pin);
			
			Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setContentIntent(pi)
					.setContent(remoteViews)
					.setOngoing(true);

			if( invisibleIcon != null ? invisibleIcon :
					PreferenceManager.getDefaultSharedPreferences(context)
							.getBoolean("softKeysNotificationInvisible", false) ) {
				notificationBuilder.setSmallIcon(R.drawable.ic_launcher_trans);
			} else {
				notificationBuilder.setSmallIcon(R.drawable.ic_launcher_bw);
			}

			notification = notificationBuilder.getNotification();
			notification.when = 0L;
			// VISIBILITY_SECRET keeps the notification off the lock screen on Lollipop and later.
			if( VersionUtil.isLollipop() )
				notification.visibility = Notification.VISIBILITY_SECRET;
		} else {
			// This branch leaves remoteViews at whatever an earlier build set.
			Intent notificationIntent = new Intent(context, MainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
			Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setContentTitle(context.getText(R.string.notification_text))
					.setSmallIcon(R.drawable.ic_launcher_bw)
					.setOngoing(true)
					.setContentIntent(pi);
			notification = notificationBuilder.getNotification();
		}
		
		return notification;
	}
	
	/**
	 * Rebuilds with the preference icon and reposts id 1; a call while the service is inactive
	 * does nothing.
	 */
	public static void updateNotification(Context context) {
		if( active ) {
			Notification notification = getNotification(context, null);
			NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
			if( notification != null ) {
				nm.notify(1, notification);
			} else {
				nm.cancel(1);
			}
		}
	}
	
	/**
	 * Like updateNotification, but with the given icon choice instead of the preference.
	 */
	public static void updateIcon(Context context, boolean invisibleIcon) {
		if( active ) {
			Notification notification = getNotification(context, invisibleIcon);
			NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
			if( notification != null ) {
				nm.notify(1, notification);
			} else {
				nm.cancel(1);
			}
		}
	}
	
	/**
	 * A flip before the button layout has been built only changes the flag.
	 */
	public static void toggleCheckPerapp(Context context) {
		perappChecked = !perappChecked;

    	if( remoteViews != null ) {
    		updateNotification(context);
    	}
	}

	public static void setPerappChecked(Context context, boolean check) {
		perappChecked = check;

		if( remoteViews != null ) {
			updateNotification(context);
		}
	}

	public static boolean isPerappChecked() {
		return perappChecked;
	}
}
