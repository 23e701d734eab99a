/*
 * Walks through one launch end to end as a runnable example, printing what each plug-in reports
 * rather than asserting. The activity starts, the GCM registration intent is handed to the intent
 * service by hand, every detected ad partner is installed, two package names are checked, and the
 * permission plug-in is attached to the activity and queried.
 */
package com.renririo.example;

import android.app.Activity;
import android.content.Intent;

import com.renririo.TestLogs;
import com.renririo.android.core.AdsManager;
import com.renririo.android.core.InstalledApplicationsChecker;
import com.renririo.android.core.RenririoUnityActivity;
import com.renririo.android.fortuneslots.push.RenririoGCM;
import com.renririo.android.fortuneslots.push.RenririoGCMIntentService;
import com.renririo.permissions.PermissionManagerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the plug-ins under their hosts: Android (Robolectric) launches RenririoUnityActivity from
 * the manifest and delivers the GCM service intent, and this class makes the calls that Unity's C#
 * makes. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(RenririoUnityActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + ", app active: " + RenririoGCM.APP_ACTIVE);

        RenririoGCM.setReceiverName("UnityEntry");
        RenririoGCM.register("1234567890");
        // register only queues a service start; building and handling the service here is what
        // completes registration before the next print.
        Intent registration = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RenririoGCMIntentService.class, registration).create().handleIntent();
        System.out.println("GCM registered: " + RenririoGCM.isRegistered() + ", id: " + RenririoGCM.getRegistrationId());
        System.out.println("Unity received: " + TestLogs.of("Unity"));

        // A null exclusion list installs every detected partner, each logging its SDK start under
        // its own tag.
        AdsManager.GetPartnerManager().InstallAll(activity, null);
        System.out.println("Ad SDKs started: " + TestLogs.of("Chartboost") + TestLogs.of("AdColony")
                + TestLogs.of("Vungle") + TestLogs.of("UnityAds"));

        System.out.println("com.renririo.ngws installed: " + InstalledApplicationsChecker.NativeCheckAppInstalled("com.renririo.ngws"));
        System.out.println("com.example.absent installed: " + InstalledApplicationsChecker.NativeCheckAppInstalled("com.example.absent"));

        // Init adds the plug-in as a fragment, which is attached only once the pending fragment
        // transactions run on the next line; without that, isAdded would print false.
        PermissionManagerPlugin plugin = PermissionManagerPlugin.Init(data -> System.out.println("Permissions: " + data));
        activity.getFragmentManager().executePendingTransactions();
        System.out.println("Permission plug-in attached: " + plugin.isAdded() + ", push enabled: " + plugin.CheckPushEnabled()
                + ", camera granted: " + plugin.CheckPermission("android.permission.CAMERA"));
    }
}
