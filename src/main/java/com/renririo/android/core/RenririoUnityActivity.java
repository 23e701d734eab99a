/*
 * Unity entry activity that connects the app lifecycle to push handling, local notifications and
 * the ads manager. On create and on each new intent it reads any notification payload that
 * launched it. Window focus drives the RenririoGCM.APP_ACTIVE flag, which decides whether push
 * messages reach Unity or become tray notifications. Each lifecycle callback is forwarded to
 * AdsManager after the superclass has handled it.
 */
package com.renririo.android.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renririo.android.fortuneslots.push.RenririoGCM;
import com.renririo.lib.localpush.LocalNotification;
import com.unity3d.player.UnityPlayerNativeActivity;

public class RenririoUnityActivity extends UnityPlayerNativeActivity {
	
    @Override protected void onCreate (Bundle savedInstanceState) {
    	Log.v("FS","Overrided RenririoUnityActivity >>> STARTING INPUT POINT!");
    	// Set before reading the launch notification, so messages sent from it are treated as
    	// arriving while the app is active.
    	RenririoGCM.APP_ACTIVE = true;
    	RenririoGCM.readLaunchNotification( getIntent(), this );
        LocalNotification.readLaunchNotification(getIntent());

    	AdsManager.Create(this);

        // Passes null, so the Unity player starts without any restored instance state.
        super.onCreate(null);
    }

    @Override protected void onPause() {
        super.onPause();
		AdsManager.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // getIntent() still returns the intent that started the activity, because onNewIntent does
        // not call setIntent.
        LocalNotification.readLaunchNotification(getIntent());
		AdsManager.onResume(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent( intent );
    	Log.v("MGCM", "Processing new Intent");
    	RenririoGCM.readLaunchNotification( intent, this );
        LocalNotification.readLaunchNotification(intent);
    }
    
    @Override
    public void onWindowFocusChanged( boolean value ){
    	Log.v("FS", "Focus changed: " + value);
    	// While focus is lost, RenririoGCM drops Unity messages and incoming pushes are shown as
    	// notifications instead.
    	RenririoGCM.APP_ACTIVE = value;
    	super.onWindowFocusChanged( value );
    }

	@Override
	public void onStart() {
		super.onStart();
		AdsManager.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AdsManager.onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdsManager.onDestroy(this);
	}

	@Override
	public void onBackPressed()
	{
		// AdsManager returns true when it has consumed the back press. In that case the default
		// back handling is skipped.
		if (!AdsManager.onBackPressed(this))
		{
			super.onBackPressed();
		}
	}
}
