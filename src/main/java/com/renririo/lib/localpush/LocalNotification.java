/*
 * Schedules local notifications as AlarmManager broadcasts to LocalNotificationReceiver and tracks
 * which notification, if any, the activity was opened from. scheduleNotification uses Unity's
 * current activity as its context, so one must be set. readLaunchNotification stores the tapped id
 * from an incoming intent and getLaunchNotification hands it out once, the two sharing the static
 * _launchNotifId.
 */
package com.renririo.lib.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LocalNotification {

	public static final String TAG = "MLN";
	public static final String NOTIF_ID_KEY = "notifId";
	/**
	 * Holds the id of the last tapped local notification until getLaunchNotification takes it; -1
	 * when there is none.
	 */
	private static int _launchNotifId = -1;

	/**
	 * Schedules notification notifId with text after delaySeconds. The request code is notifId, so
	 * scheduling the same id again replaces its alarm.
	 */
	public static void scheduleNotification( int notifId, String text, long delaySeconds ){
		// Every later step uses this activity as the context, for the intent, the PendingIntent
		// and the alarm service.
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent( activity, LocalNotificationReceiver.class );
		intent.putExtra( "text", text );
		intent.putExtra( NOTIF_ID_KEY, notifId );
		PendingIntent pendingIntent = PendingIntent.getBroadcast( activity, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService( Context.ALARM_SERVICE );
		// delaySeconds becomes milliseconds from now: 3600 gives now + 3,600,000 ms. RTC_WAKEUP
		// wakes the device when the alarm fires.
		alarmManager.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pendingIntent );
		Log.v( TAG, "scheduled " + notifId + " in " + delaySeconds + "s" );
	}

	/**
	 * Keeps the id of a tapped local notification and takes it off the intent, since onResume reads
	 * the same launch intent again.
	 */
	public static void readLaunchNotification( Intent intent ){
		if( intent != null && intent.hasExtra( NOTIF_ID_KEY ) ){
			// The -1 default applies only if the extra is present but not an int.
			_launchNotifId = intent.getIntExtra( NOTIF_ID_KEY, -1 );
			intent.removeExtra( NOTIF_ID_KEY );
		}
	}

	public static int getLaunchNotification(){
		// Read once: a second call returns -1 until another notification is tapped.
		int temp = _launchNotifId;
		_launchNotifId = -1;
		return temp;
	}
}
