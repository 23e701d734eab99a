/*
 * Receives device push messages and turns them into a tray notification or, when the app is
 * active, a direct message to Unity. Each message's extras go onto a launch intent for
 * RenririoUnityActivity, which RenririoGCM reads back when the user taps the notification.
 * Uninstall-tracking pushes are dropped. Registration ids are forwarded to Unity, and sender ids
 * fall back to a manifest meta-data entry when the base service supplies none.
 */
package com.renririo.android.fortuneslots.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renririo.android.core.RenririoUnityActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RenririoGCMIntentService extends GCMBaseIntentService {
 
    private static final String TAG = "MGCM";
	/**
	 * A fixed request code together with FLAG_UPDATE_CURRENT means every new notification's
	 * pending intent replaces the extras of the previous one.
	 */
	private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
	/**
	 * A single notification id, so each new push replaces the previous tray notification rather
	 * than adding another.
	 */
	private static final int ID_NOTIFICATION = 1;
 
    protected void onError( Context context, String errorId ){
    	Log.v( TAG, "JAVA OnError: " + errorId);
    }
 
    protected void onMessage(Context context, Intent intent){
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

    	Bundle extras = intent.getExtras();
    	if (!extras.isEmpty()) 
    	{
            // Send-error and deleted messages are only logged. Only a regular message produces a
            // notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
            	Log.i(TAG, "Received: GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals( messageType )");
            } 
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
            {
            	Log.i(TAG, "Received: GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals( messageType )");
            }
      	  
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
    		{
    			Log.i( TAG, "Received: " + extras.toString() );
    			// show the actual message
    			sendNotification(context, extras);
    		}
        }
    }
 
    private void sendNotification( Context context, Bundle payloadBundle ){
    	Intent launchIntent = new Intent( this, RenririoUnityActivity.class);
    	launchIntent.putExtra( "push", payloadBundle );

		String nameOfOrigin = payloadBundle.getString("origin");
		// A push whose "af-uinstall-tracking" is "true" is ignored entirely.
		if(payloadBundle.getString("af-uinstall-tracking") != null && payloadBundle.getString("af-uinstall-tracking").equals("true")){
			Log.e(TAG, "appsflyer push");
			return;
		}else{

			// Support messages get a fixed body, which replaces any body the payload carried.
			if(nameOfOrigin != null && nameOfOrigin.equals("helpshift")){
				payloadBundle.putString("body", "New message from Support");
			}

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			String message = "";

			String title = payloadBundle.getString( "title" );
			String body = payloadBundle.getString( "body" );

			String rawMessage = payloadBundle.getString( "message" );

			if (rawMessage != null && !rawMessage.equals("")){
				try {
					// The raw string goes into the launch intent before parsing, so it reaches
					// RenririoGCM even when it is not valid JSON. A missing "message" field also ends
					// in the catch and leaves message empty.
					launchIntent.putExtra( RenririoGCM.CRM_MESSAGE_KEY, rawMessage );
					JSONObject jsonMessage = new JSONObject( rawMessage );
					message = jsonMessage.getString("message");
					// Reached only when the raw string parsed and had a "message" field. With the
					// app active, the raw string goes to Unity and no notification is shown.
					if( RenririoGCM.APP_ACTIVE ){
						RenririoGCM.sendMessage( "AndroidOnMessage", rawMessage );
						Log.v(TAG, "Message while app in focus, just send to Unity");
						return;
					}
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}

			// SINGLE_TOP lets an already running activity receive the tap through onNewIntent
			// instead of starting a new instance.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(this, REQUEST_CODE_UNITY_ACTIVITY , launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );

			// Fall back to the body when the message is empty; skip the notification if both are empty
			if ( message == null || message.equals("") ){
				if ( body == null || body.equals("") )
					return;
				message = body;
			}

			// The title defaults to the application label and is replaced below only by a
			// non-empty payload title.
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(getApplicationContext())
							.setContentTitle(getApplicationName(context))
								.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
								.setOngoing(false)
								.setContentText(message)
								.setContentIntent( contentIntent );

			Resources res = this.getResources();

			String packageName = this.getPackageName();
			// The large icon comes from the "app_icon" drawable and the small icon from
			// "notif_icon". A missing name yields id 0.
			int iconIdentifier = res.getIdentifier("app_icon", "drawable", packageName);
			int notifIconId = context.getResources().getIdentifier("notif_icon", "drawable", packageName);

			Bitmap iconBitmap = BitmapFactory.decodeResource(res, iconIdentifier);

			mBuilder.setSmallIcon(notifIconId);
			mBuilder.setLargeIcon(iconBitmap);

			if ( title != null && !title.equals("")){
				mBuilder.setContentTitle(title);
			}

			Notification notif = mBuilder.build();
			// Default sound and vibration are added on top of whatever the builder set.
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;

			mNotificationManager.notify(ID_NOTIFICATION, notif);

		}
    }
	
	public static String getApplicationName(Context context) {
	    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
    
    /**
     * The registration id reaches Unity only if the app is active at that moment; otherwise it is
     * dropped. Unity can read it later through RenririoGCM.getRegistrationId.
     */
    protected void onRegistered(Context context, String registrationId){

		//Facebook App Event Logger
		try
		{
			AppEventsLogger.setPushNotificationsRegistrationId(registrationId);
		} catch (Exception e) {
			Log.v(TAG, "Facebook AppLogger error!" + e.getMessage());
			e.printStackTrace();
		}

    	Log.v( TAG, "JAVA OnRegistered" );
    	
    	RenririoGCM.sendMessage( "AndroidOnRegistered", registrationId );
    }
 
    protected void onUnregistered(Context context, String registrationId){
    	Log.v( TAG, "JAVA OnUnregistered" );
    }
    
    /**
     * If the base class throws IllegalStateException, the sender id comes from the
     * "RenririoGCMSenderId" meta-data, which must start with "id". For example, "id12345" gives
     * {"12345"}, while "12345" becomes empty and leads to an IllegalStateException. A missing
     * meta-data bundle is caught as a NullPointerException and ends the same way.
     */
    @Override
    protected String[] getSenderIds( Context context ){
        String[] result = null;
        try {
        	result = super.getSenderIds( context );
        } catch ( IllegalStateException e ){
        	Log.e( TAG, "Base getSenderIds returned an exception, will try to use meta-data 'RenririoGCMSenderId' from manifest" );
        	String senderId = "";
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
				Bundle bundle = ai.metaData;
				String key = "RenririoGCMSenderId";
				senderId = bundle.getString( key );
				if( senderId != null && !senderId.equals("") ){
					if( senderId.startsWith("id")){
						senderId = senderId.substring(2);
					} else {
						senderId = "";
					}
				}
			} catch ( PackageManager.NameNotFoundException err ){
				Log.e( TAG, "Failed to load meta-data, NameNotFound: " + err.getMessage() );
			} catch ( NullPointerException err ){
				Log.e( TAG, "Failed to load meta-data, NullPointer: " + err.getMessage() );
			}

			if( senderId == null || senderId.equals("") ){
				throw new IllegalStateException( "RenririoGCMIntentService: there is no sender id in neither constructor nor manifest (meta-data key 'RenririoGCMSenderId')");
			} else {
				result = new String[]{ senderId };
			}
        }
        return result;
    }
}
