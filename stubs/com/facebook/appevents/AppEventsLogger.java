// Stand-in for Facebook's AppEventsLogger (an analytics service): logs the calls this project makes.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logPushNotificationOpen(Bundle payload, String action) {
        Log.i(TAG, "logPushNotificationOpen " + action);
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "setPushNotificationsRegistrationId " + registrationId);
    }
}
