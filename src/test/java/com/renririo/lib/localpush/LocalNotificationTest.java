/*
 * Follows one local notification from scheduling to tap under Robolectric. The scheduled alarm is
 * fired by hand, the receiver posts the notification under its id, and the tap intent goes first
 * to the running activity and then to a fresh launch. Each time,
 * LocalNotification.getLaunchNotification must report the id exactly once and -1 after that.
 */
package com.renririo.lib.localpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renririo.android.core.RenririoUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void scheduledNotificationIsPostedAndItsTapReachesUnityOnce() throws Exception {
        ActivityController<RenririoUnityActivity> controller = Robolectric.buildActivity(RenririoUnityActivity.class).setup();
        RenririoUnityActivity activity = controller.get();
        LocalNotification.scheduleNotification(7, "Free spins are back", 3600);

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is sent at once instead of after the hour; idling the main
        // looper then lets the broadcast receiver run and post the notification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Free spins are back", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // A copy of the tap intent is delivered, since reading the launch notification removes its
        // extra from the intent it is given.
        controller.newIntent(new Intent(tap));
        assertEquals(7, LocalNotification.getLaunchNotification());
        assertEquals(-1, LocalNotification.getLaunchNotification());

        // A fresh copy again, because the copy delivered above has already lost its extra.
        ActivityController<RenririoUnityActivity> launched = Robolectric.buildActivity(RenririoUnityActivity.class, new Intent(tap)).setup();
        assertEquals(7, LocalNotification.getLaunchNotification());
        // Resuming reads the same launch intent again, but its extra was already removed, so no id
        // comes back.
        launched.pause().resume();
        assertEquals("onResume reads the launch intent again", -1, LocalNotification.getLaunchNotification());
    }
}
