/*
 * Exercises the GCM push path under Robolectric. Registering through RenririoGCM starts a service
 * intent that RenririoGCMIntentService handles; incoming RECEIVE intents become system
 * notifications while the window lacks focus, or go straight to Unity while it has focus; a tapped
 * notification reaches Unity once through RenririoGCM.getLaunchNotification. Calls into Unity are
 * checked as log lines under the Unity tag of the form receiver.method(argument), with the
 * receiver set to UnityEntry before each test. Focus is set explicitly in each test because
 * RenririoGCM.APP_ACTIVE is static.
 */
package com.renririo.android.fortuneslots.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renririo.TestLogs;
import com.renririo.android.core.RenririoUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private ActivityController<RenririoUnityActivity> controller;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // The activity must exist first: notifications opened from pushes target it, and messages
        // to Unity depend on its focus.
        controller = Robolectric.buildActivity(RenririoUnityActivity.class).setup();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        RenririoGCM.setReceiverName("UnityEntry");
    }

    /** Runs the GCM intent that the app last sent through the service that its manifest routes it to. */
    private RenririoGCMIntentService deliverStartedService() {
        // Takes the oldest queued startService intent, so each call consumes one request made by
        // register or unregister.
        Intent intent = shadowOf(app).getNextStartedService();
        // Resolving through the package manager checks that the manifest routes this intent to
        // RenririoGCMIntentService, not only that the class can handle it.
        assertEquals(RenririoGCMIntentService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        return Robolectric.buildIntentService(RenririoGCMIntentService.class, intent).create().handleIntent().get();
    }

    private void push(String... keyValues) {
        // The c2dm RECEIVE action marks the intent as an incoming message; extras are given as
        // alternating key and value strings.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // handleIntent runs the service on this thread, so any notification or Unity call is
        // visible as soon as push returns.
        Robolectric.buildIntentService(RenririoGCMIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void registersAndUnregisters() {
        // Sender ids go in as one comma-separated string, and the resulting registration id is
        // expected to end with the package name and those ids.
        RenririoGCM.register("id1,id2");
        deliverStartedService();
        String id = RenririoGCM.getRegistrationId();
        assertTrue(RenririoGCM.isRegistered());
        assertTrue(id, id.endsWith("com.renririo.ngws:id1,id2"));
        // A successful registration is reported to Unity exactly once, with the id as argument.
        assertEquals(Arrays.asList("UnityEntry.AndroidOnRegistered(" + id + ")"), TestLogs.of("Unity"));

        RenririoGCM.unregister();
        deliverStartedService();
        assertFalse(RenririoGCM.isRegistered());
        // Unregistering leaves an empty string as the id rather than null.
        assertEquals("", RenririoGCM.getRegistrationId());
    }

    @Test
    public void senderIdsFallBackToMetaData() throws Exception {
        RenririoGCMIntentService service = Robolectric.setupIntentService(RenririoGCMIntentService.class);
        // With no ids supplied by register, the sender id comes from the app's manifest metadata.
        assertArrayEquals(new String[] {"12345"}, service.getSenderIds(app));

        // Storing the same value as a String instead makes getSenderIds throw
        // IllegalStateException, so the metadata must not hold it as a string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("RenririoGCMSenderId", "12345");
        assertThrows(IllegalStateException.class, () -> service.getSenderIds(app));
    }

    @Test
    public void messagePushPostsANotificationThatOpensTheActivity() {
        // Taking focus away makes the app inactive, so the push becomes a notification instead of
        // a Unity call.
        controller.get().onWindowFocusChanged(false);
        String raw = "{\"message\":\"Your bonus is ready\"}";
        push("message", raw, "title", "Bonus");

        // Push notifications are posted under id 1, so a later push replaces the earlier one, as
        // the next test relies on.
        Notification notification = notifications.getNotification(1);
        assertEquals("Your bonus is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RenririoUnityActivity.class.getName(), opens.getComponent().getClassName());
        // The raw JSON travels on the content intent so the activity can pass it to Unity after a
        // tap.
        assertEquals(raw, opens.getStringExtra(RenririoGCM.CRM_MESSAGE_KEY));
    }

    @Test
    public void pushTextFallsBackToBodyAndTitleToTheAppLabel() {
        controller.get().onWindowFocusChanged(false);
        // The JSON has no message field, so the text falls back to the body extra, and with no
        // title the app label Renririo is used.
        push("message", "{\"other\":1}", "body", "From the body");
        Notification notification = notifications.getNotification(1);
        assertEquals("From the body", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Renririo", notification.extras.getString(Notification.EXTRA_TITLE));

        // A push with origin helpshift gets fixed support text and replaces the notification under
        // id 1.
        push("origin", "helpshift");
        assertEquals("New message from Support", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void silentPushesPostNothing() {
        controller.get().onWindowFocusChanged(false);
        // Three kinds stay silent: uninstall-tracking pushes, pushes with a title but no text, and
        // deleted_messages notices even when they carry a body.
        push("af-uinstall-tracking", "true", "body", "x");
        push("title", "no text");
        push("body", "deleted", "message_type", "deleted_messages");
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void pushWhileFocusedGoesToUnityInstead() {
        // With focus the app is active, so the message goes to Unity and no notification is
        // posted.
        controller.get().onWindowFocusChanged(true);
        String raw = "{\"message\":\"hi\"}";
        push("message", raw);
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertEquals(Arrays.asList("UnityEntry.AndroidOnMessage(" + raw + ")"), TestLogs.of("Unity"));
    }

    @Test
    public void tappedPushReachesUnityOnceAndClearsNotifications() {
        controller.get().onWindowFocusChanged(false);
        push("message", "{\"message\":\"tap me\"}");
        Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        // Launching a new activity with the tapped intent clears all notifications and stores the
        // raw message for Unity.
        Robolectric.buildActivity(RenririoUnityActivity.class, tap).setup();

        assertTrue(notifications.getAllNotifications().isEmpty());
        // The message is handed out once; the second read gives null.
        assertEquals("{\"message\":\"tap me\"}", RenririoGCM.getLaunchNotification());
        assertNull(RenririoGCM.getLaunchNotification());
    }

    @Test
    public void messagesReachUnityOnlyWhileTheAppIsActive() {
        controller.get().onWindowFocusChanged(false);
        // sendMessage drops messages while the app is inactive instead of queuing them; only the
        // one sent after focus returns reaches Unity.
        RenririoGCM.sendMessage("Dropped", "1");
        controller.get().onWindowFocusChanged(true);
        RenririoGCM.sendMessage("Kept", "2");
        assertEquals(Collections.singletonList("UnityEntry.Kept(2)"), TestLogs.of("Unity"));
    }
}
