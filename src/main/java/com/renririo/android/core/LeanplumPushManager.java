/*
 * Sets the small icon that Leanplum push notifications show, chosen by the name of a drawable
 * resource. The customizer it registers looks up that name each time a notification is built.
 */
package com.renririo.android.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.unity3d.player.UnityPlayer;

public class LeanplumPushManager
{
	
	public static void SetNotifIcon(final String iconName)
	{
		// Each call replaces the customizer, so only the last icon name is used.
		LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer()
	                {
	                    @Override
	                    public void customize(NotificationCompat.Builder builder, Bundle extras)
	                    {
							Context ctx = UnityPlayer.currentActivity;
							String packageName = ctx.getPackageName();
							// The lookup happens when a notification is built, against the current
							// Unity activity. A name with no matching drawable yields id 0.
							int notifIconId = ctx.getResources().getIdentifier(iconName, "drawable", packageName);
	                        builder.setSmallIcon(notifIconId);
	                    }
	                });
	}
}
