/*
 * Checks RenririoUnityActivity's startup side effects and two helpers it serves, under
 * Robolectric. Launch sets RenririoGCM's static APP_ACTIVE flag, sets UnityPlayer.currentActivity
 * and creates the ads manager, and window focus then drives APP_ACTIVE.
 * InstalledApplicationsChecker answers package queries through Unity's current activity, and the
 * icon name given to LeanplumPushManager becomes the small icon of Leanplum pushes. The tests
 * share static state, so each sets what it relies on before acting.
 */
package com.renririo.android.core;

import android.app.Notification;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.leanplum.LeanplumPushService;
import com.renririo.android.fortuneslots.push.RenririoGCM;
import com.renririo.ngws.res.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void startMarksTheAppActiveAndFocusFollowsTheWindow() {
        // Reset first because APP_ACTIVE is static and may still be true from an earlier test.
        RenririoGCM.APP_ACTIVE = false;
        RenririoUnityActivity activity = Robolectric.buildActivity(RenririoUnityActivity.class).setup().get();
        assertTrue(RenririoGCM.APP_ACTIVE);
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(AdsManager.GetPartnerManager());

        activity.onWindowFocusChanged(false);
        assertFalse(RenririoGCM.APP_ACTIVE);
        activity.onWindowFocusChanged(true);
        assertTrue(RenririoGCM.APP_ACTIVE);
    }

    @Test
    public void checksInstalledApplications() {
        RenririoUnityActivity activity = Robolectric.buildActivity(RenririoUnityActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Adds a second package to Robolectric's package manager so the checker has something
        // besides the app itself to find.
        shadowOf(activity.getPackageManager()).installPackage(other);

        // Results come back in input order, one per name, and the app's own package
        // com.renririo.ngws counts as installed.
        assertArrayEquals(new boolean[] {false, true, true},
                InstalledApplicationsChecker.NativeCheckAppListInstalled(new String[] {"com.example.absent", "com.example.other", "com.renririo.ngws"}));
        assertTrue(InstalledApplicationsChecker.NativeCheckAppInstalled("com.example.other"));
        // Both empty and null input give null, not an empty array.
        assertNull(InstalledApplicationsChecker.NativeCheckAppListInstalled(new String[0]));
        assertNull(InstalledApplicationsChecker.NativeCheckAppListInstalled(null));

        // Clearing Unity's current activity turns both answers negative even though the activity
        // built above still exists, showing the checker works only through
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = null;
        assertNull(InstalledApplicationsChecker.NativeCheckAppListInstalled(new String[] {"com.example.other"}));
        assertFalse(InstalledApplicationsChecker.NativeCheckAppInstalled("com.example.other"));
    }

    @Test
    public void leanplumPushesGetTheNamedDrawableAsSmallIcon() {
        RenririoUnityActivity activity = Robolectric.buildActivity(RenririoUnityActivity.class).setup().get();
        // The drawable is named by string; the customizer that LeanplumPushService returns turns
        // it into the resource id checked below.
        LeanplumPushManager.SetNotifIcon("notif_icon");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        // An empty Bundle is enough: the icon does not depend on the push payload.
        LeanplumPushService.getCustomizer().customize(builder, new Bundle());
        Notification notification = builder.build();
        assertEquals(R.drawable.notif_icon, notification.getSmallIcon().getResId());
    }
}
