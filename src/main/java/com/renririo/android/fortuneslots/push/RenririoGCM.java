/*
 * Static bridge between push messaging and the Unity player. It keeps the payload of the
 * notification the user tapped until Unity fetches it once, and it forwards messages to a named
 * Unity object only while the app is active. It also wraps registration with the device messaging
 * service. When the Facebook logger class is present, it reports notification opens and the
 * registration id to that logger as well.
 */
package com.renririo.android.fortuneslots.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

public class RenririoGCM {

	public static final String TAG = "MGCM";
	/**
	 * Holds the raw CRM string from the last tapped notification. getLaunchNotification clears it.
	 */
	private static String _launchNotification;
	public static final String CRM_MESSAGE_KEY = "rawCRMMessage";
	
	//can be set in main activity based on its current visibility ( hasFocus )
	public static boolean APP_ACTIVE = false;
	
	/**
	 * Empty until setReceiverName is called. Messages sent before then target an object with an
	 * empty name.
	 */
	private static String receiverName = "";

	/**
	 * Caches whether the Facebook logger class exists, so the class lookup runs at most once.
	 */
	private static boolean FBLoggerPresent = false;
	private static boolean FBLoggerChecked = false;
    
    /**
     * Reads and saves any intent of notification open event (when user tap on notification in the tray)
     */
    public static void readLaunchNotification( Intent messageIntent, Context activityContext ){
    	Log.v( TAG, "messageIntent: " + messageIntent );
    	if( messageIntent != null ){
	    	Bundle b = messageIntent.getExtras();
	    	Log.v( TAG, "Parsing extras bundle!" + b );
	    	if( b == null ){Log.v( TAG, "Extras is NULL");}
			if (b != null)
			{
				//Facebook App Event Logger
				if (hasFacebookLogger())
				{
					try
					{
						// The "push" extra is the bundle that RenririoGCMIntentService puts on the
						// launch intent.
						AppEventsLogger logger = AppEventsLogger.newLogger(activityContext);
						logger.logPushNotificationOpen(messageIntent.getBundleExtra("push"), messageIntent.getAction());
					}
					catch (Exception e)
					{
						Log.v(TAG, "Facebook AppLogger error!" + e.getMessage());
						e.printStackTrace();
					}
				}
				else
				{
					Log.v( TAG, "readLaunchNotification: Facebook AppLogger error! No class found!");
				}

	    		String crmString = b.getString( RenririoGCM.CRM_MESSAGE_KEY );
	    		// Only an intent with a non-empty CRM string replaces the stored payload. A tap
	    		// also clears every notification this app has in the tray.
	    		if( crmString != null && !crmString.equals("") ){
	    			_launchNotification = crmString;
	    			NotificationManager mNotificationManager = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    			if ( mNotificationManager != null ) 
						mNotificationManager.cancelAll();
					else 
						Log.v( TAG, "Raw message not found" );
	    		}
	    	}
    	}
    	
    }

	public static void setReceiverName( String name ){
		receiverName = name;
	}

    /**
     * Unity calls made while APP_ACTIVE is false are dropped, not queued, so callers cannot rely
     * on delivery.
     */
    public static void sendMessage( final String methodId, final String message ){
		//send message to UnityEntry gameObject only when app is running
    	if (APP_ACTIVE){
    		try
    		{
	    		UnityPlayer.UnitySendMessage( receiverName, methodId, message );
    		} catch (Exception exc){
    			Log.v(TAG, "Exception sending message: " + exc.getStackTrace());
    		}
    	} else {
    		Log.v( TAG, "App not active - ignoring message in Unity");
    	}
    }

    public static String getLaunchNotification(){
    	String temp = _launchNotification;
    	//once we get the notification payload, it is deleted, so it's not read again if the game is restarted
    	_launchNotification = null;
    	return temp;
    }
	
	public static void register( String senderIdString ){
		try
		{
			Log.v( TAG, "register GCM");
	    	Activity activity = UnityPlayer.currentActivity;
	    	GCMRegistrar.checkDevice( activity );
	    	GCMRegistrar.checkManifest( activity );
			// Several sender ids may be given comma-separated. For example, "111,222" registers
			// with {"111", "222"}.
			String[] ids = senderIdString.split(",");
	    	
	        GCMRegistrar.register( activity, ids );        
    	}
		catch ( Exception e )
		{
    		Log.v( TAG, "error: " + e.toString());
    	}
	}

	/**
	 * Unlike register, this method and the two after it do not catch exceptions thrown by the
	 * device and manifest checks.
	 */
	public static void unregister()
	{
    	Activity activity = UnityPlayer.currentActivity;
    	GCMRegistrar.checkDevice( activity );
    	GCMRegistrar.checkManifest( activity );
		GCMRegistrar.unregister( activity );
	}

	public static boolean isRegistered()
	{
		Activity activity = UnityPlayer.currentActivity;
    	GCMRegistrar.checkDevice( activity );
    	GCMRegistrar.checkManifest( activity );
		return GCMRegistrar.isRegistered( activity );
	}

	public static String getRegistrationId()
	{
		Activity activity = UnityPlayer.currentActivity;
    	GCMRegistrar.checkDevice( activity );
    	GCMRegistrar.checkManifest( activity );
    	String registrationId = GCMRegistrar.getRegistrationId( activity );

		//Facebook App Event Logger
		if (hasFacebookLogger())
		{
			try
			{
				// Each call passes the current id to the Facebook logger, if that class is
				// present.
				AppEventsLogger.setPushNotificationsRegistrationId(registrationId);
			} catch (Exception e) {
				Log.v(TAG, "Facebook AppLogger error!" + e.getMessage());
				e.printStackTrace();
			}
		}
		else
		{
			Log.v( TAG, "getRegistrationId: Facebook AppLogger error! No class found!");
		}

		return registrationId;
	}

	// Check whether AppEventsLogger class exists in the project, so that
	// Facebook Analytics stays optional
	private static boolean hasFacebookLogger() {
		// Class.forName decides presence, so a build without the Facebook SDK skips the logger
		// calls instead of failing on them.
		if (!FBLoggerChecked)
		{
			FBLoggerPresent = false;
			try {
				Class.forName("com.facebook.appevents.AppEventsLogger");
				FBLoggerPresent = true;
			} catch(ClassNotFoundException e) {
				FBLoggerPresent = false;
			}
			FBLoggerChecked = true;
			Log.v(TAG, "Facebook AppLogger status. Facebook AppLogger is present? = "+FBLoggerPresent);
		}
		return FBLoggerPresent;
	}
	
}
