/*
 * Tests the runtime permission plug-in that Unity drives. Init attaches it as a fragment to the
 * current Unity activity and takes a callback, which here appends each reply to answers. Checks
 * consult the app's granted permissions, requests go out as the system permission activity started
 * for result, and the result returns as a JSON array of Id and Allowed pairs in request order.
 * Push enablement follows the NotificationManager setting.
 */
package com.renririo.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renririo.android.core.RenririoUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerPluginTest {
    /**
     * Collects every string the plug-in passes to its callback, in order.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity activity;
    private PermissionManagerPlugin plugin;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(RenririoUnityActivity.class).setup().get();
        plugin = PermissionManagerPlugin.Init(answers::add);
        // Completes the fragment add queued by Init, so the plug-in is attached before any test
        // uses it.
        activity.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void initAddsThePluginFragmentToTheUnityActivity() {
        assertSame(plugin, activity.getFragmentManager().findFragmentByTag(PermissionManagerPlugin.TAG));
        // Static, and expected true here, so the request flow tested below is reachable.
        assertTrue(PermissionManagerPlugin.CheckNeedAskPermissions());
    }

    @Test
    public void checksPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(plugin.CheckPermission(Manifest.permission.CAMERA));
        assertFalse(plugin.CheckPermission(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void requestedPermissionsAnswerTheCallbackInOrder() {
        // Permissions are passed as a JSON array of names in a single string.
        plugin.RequestPermissions("[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]");
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The request appears as an activity started for result, carrying the names in
        // PackageManager's request extra.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(asked, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Returning granted and denied codes as the activity result yields exactly one callback,
        // pairing each name with its code in order.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        assertEquals(Collections.singletonList("[{\"Id\":\"android.permission.CAMERA\",\"Allowed\":true},"
                + "{\"Id\":\"android.permission.RECORD_AUDIO\",\"Allowed\":false}]"), answers);

        // Empty arrays are what the platform delivers when a request is interrupted; the plug-in
        // sends no callback for them.
        plugin.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("an interrupted request answers nothing", 1, answers.size());
        // Text that is not a JSON array yields null rather than an exception.
        assertNull(PermissionManagerPlugin.JsonToStringArray("CAMERA"));
    }

    @Test
    public void pushEnabledFollowsTheNotificationSetting() {
        // Notifications start enabled in Robolectric's NotificationManager, and turning them off
        // makes the check return false.
        assertTrue(plugin.CheckPushEnabled());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(plugin.CheckPushEnabled());
    }
}
