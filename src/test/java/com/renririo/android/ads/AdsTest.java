/*
 * Drives the ad partner manager that RenririoUnityActivity creates at startup through AdsManager,
 * under Robolectric. Each test launches a fresh activity, takes the manager from
 * AdsManager.GetPartnerManager, and checks partner detection, installation by name or in bulk,
 * settings merging and replacing, marking partners installed, lifecycle and back-press forwarding,
 * and each installer's handling of missing settings. Results are judged by IsInstalled and by the
 * log lines recorded under each SDK's tag.
 */
package com.renririo.android.ads;

import android.app.Activity;

import com.renririo.TestLogs;
import com.renririo.android.ads.adcolonyinstaller.AdColonyPartnerInstaller;
import com.renririo.android.ads.adssmartmanager.AdsSmartPartnerManager;
import com.renririo.android.ads.chartboostinstaller.ChartboostPartnerInstaller;
import com.renririo.android.ads.unityadsinstaller.UnityAdsPartnerInstaller;
import com.renririo.android.ads.vungleinstaller.VunglePartnerInstaller;
import com.renririo.android.core.AdsManager;
import com.renririo.android.core.RenririoUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<RenririoUnityActivity> controller;
    private Activity activity;
    private AdsPartnerManager manager;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so AdsManager.Create has already detected the
        // partners by the time the manager is read.
        controller = Robolectric.buildActivity(RenririoUnityActivity.class).setup();
        activity = controller.get();
        manager = AdsManager.GetPartnerManager();
    }

    /**
     * Builds a map from alternating key and value arguments: settings("appId", "a") gives
     * {appId=a}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, Object> settings(String... keyValues) {
        HashMap<String, Object> settings = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            settings.put(keyValues[i], keyValues[i + 1]);
        }
        return settings;
    }

    private HashMap<String, Object> settingsOf(String name) {
        // Reads the Settings field directly, which works only for installers extending
        // BaseAdsPartnerInstaller; any other installer throws ClassCastException.
        return ((BaseAdsPartnerInstaller) manager.Partners.get(name)).Settings;
    }

    private boolean installed(String name) {
        // Throws NullPointerException for a name that was never detected or added.
        return manager.Partners.get(name).IsInstalled();
    }

    @Test
    public void detectsPartnersFromMetaDataOncePerInstance() {
        // Exactly four partners come from the manifest metadata, each with its values kept as
        // strings.
        assertEquals(new HashSet<>(Arrays.asList("chartboost", "adcolony", "vungle", "unityads")), manager.Partners.keySet());
        assertEquals(settings("appId", "cb-app-id", "appSignature", "cb-app-signature"), settingsOf("chartboost"));
        assertEquals(settings("appId", "app-adcolony-id", "zoneIds", "vz1,vz2", "zoneIdsFile", "adcolony_zones.txt"), settingsOf("adcolony"));
        assertEquals(settings("appId", "vungle-app-id"), settingsOf("vungle"));
        // "[=]1234567" loses its prefix.
        assertEquals(settings("gameId", "1234567"), settingsOf("unityads"));

        // Removing vungle and detecting again must not bring it back: detection happens once per
        // manager instance, not once per call.
        manager.Partners.remove("vungle");
        ((AdsSmartPartnerManager) manager).DetectInstallers(activity);
        assertFalse(manager.Partners.containsKey("vungle"));
    }

    @Test
    public void installsPartnersByNameAllAndWithMergedSettings() {
        // The unknown name "nobody" is skipped without stopping unityads from installing.
        manager.InstallPartners(new String[] {"unityads", "nobody"}, activity);
        assertTrue(installed("unityads"));
        assertEquals(Arrays.asList("initialize 1234567"), TestLogs.of("UnityAds"));

        // The second argument lists partners to leave out, so of the four only adcolony is newly
        // installed here; unityads already was.
        manager.InstallAll(activity, "vungle,chartboost");
        assertTrue(installed("adcolony"));
        assertFalse(installed("vungle"));
        assertFalse(installed("chartboost"));

        // Settings passed to InstallPartner are merged over the detected ones, so Vungle starts
        // with other-vungle-id instead of vungle-app-id.
        manager.InstallPartner("vungle", activity, settings("appId", "other-vungle-id"));
        assertEquals(Arrays.asList("init other-vungle-id"), TestLogs.of("Vungle"));

        // AddInstaller with a settings map replaces the existing settings rather than merging, so
        // appSignature is gone and Chartboost refuses to install.
        manager.AddInstaller("chartboost", manager.Partners.get("chartboost"), settings("appId", "a"));
        manager.InstallPartner("chartboost", activity);
        assertFalse("appSignature was replaced away", installed("chartboost"));
    }

    @Test
    public void marksPartnersInstalledWithoutInstallingThem() {
        // SetInstalled only flags the partner; the empty AdColony and Chartboost logs below show
        // that no SDK was started.
        manager.SetInstalled("adcolony");
        assertTrue(installed("adcolony"));
        // SetAllInstalled takes an exclusion list like InstallAll, so unityads stays uninstalled.
        manager.SetAllInstalled("unityads");
        assertTrue(installed("chartboost") && installed("vungle"));
        assertFalse(installed("unityads"));
        assertTrue(TestLogs.of("AdColony").isEmpty());
        assertTrue(TestLogs.of("Chartboost").isEmpty());
    }

    @Test
    public void lifecycleReachesInstalledPartnersOnly() {
        manager.InstallPartner("chartboost", activity);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        // Chartboost logs onCreate once, from Install; the onCreate sent at launch is absent
        // because Chartboost was not installed then. restart adds onStart before the second
        // resume.
        assertEquals(Arrays.asList("startWithAppId cb-app-id cb-app-signature", "onCreate",
                "onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"), TestLogs.of("Chartboost"));
        assertTrue("Vungle is not installed", TestLogs.of("Vungle").isEmpty());
    }

    @Test
    public void backPressConsumedByAPartnerDoesNotReachTheActivity() {
        manager.InstallPartner("chartboost", activity);
        // An anonymous installer whose back handler always consumes; with null settings it is
        // added without being installed.
        manager.AddInstaller("consumer", new BaseAdsPartnerInstaller(null) {
            public boolean Install(Activity activity) { return true; }
            public boolean OnBackPressed() { return true; }
        });
        // Not being task root lets the default back handling finish the activity, so isFinishing
        // shows whether the press reached the activity.
        shadowOf(activity).setIsTaskRoot(false);
        activity.onBackPressed();
        assertTrue("the consumer is not installed yet", activity.isFinishing());
        // Chartboost's handler still ran, third in its log after the two install entries, yet the
        // press went on to the activity.
        assertEquals("onBackPressed", TestLogs.of("Chartboost").get(2));

        shadowOf(activity).resetIsFinishing();
        // Once the consumer counts as installed, its true answer stops the back press before the
        // activity finishes.
        manager.SetInstalled("consumer");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vungleGetsPauseAndResume() {
        manager.InstallPartner("vungle", activity);
        controller.pause().resume();
        assertEquals(Arrays.asList("init vungle-app-id", "onPause", "onResume"), TestLogs.of("Vungle"));
    }

    @Test
    public void missingAppIdOrGameIdLeavesThePartnerUninstalled() {
        // Each installer lacks a required value: AdColony its appId, Unity Ads its gameId,
        // Chartboost its appSignature, and Vungle has no settings at all.
        List<IAdsPartnerInstaller> installers = Arrays.asList(
                new AdColonyPartnerInstaller(settings("zoneIds", "z")),
                new UnityAdsPartnerInstaller(settings()),
                new ChartboostPartnerInstaller(settings("appId", "a")),
                new VunglePartnerInstaller(null));
        for (IAdsPartnerInstaller installer : installers) {
            assertFalse(installer.Install(activity));
            assertFalse(installer.IsInstalled());
        }
        // Chartboost validates before calling its SDK, so nothing reaches the Chartboost log.
        assertTrue(TestLogs.of("Chartboost").isEmpty());
    }

    /**
     * Writes fileText to zones.txt in the app's files directory unless it is null, then installs a
     * new AdColony installer, which must succeed.
     */
    private void installAdColony(String fileText, String... keyValues) throws IOException {
        if (fileText != null) {
            try (FileWriter writer = new FileWriter(activity.getFilesDir() + "/zones.txt")) {
                writer.write(fileText);
            }
        }
        assertTrue(new AdColonyPartnerInstaller(settings(keyValues)).Install(activity));
    }

    @Test
    public void adColonyTakesZonesFromTheFileOverZoneIdsAndFallsBack() throws IOException {
        installAdColony(null, "appId", "app", "zoneIds", "z1,z2", "zoneIdsFile", "zones.txt");
        installAdColony("", "appId", "app", "zoneIds", "z1,z2", "zoneIdsFile", "zones.txt");
        installAdColony("f1,f2\nf3", "appId", "app", "zoneIds", "z1,z2", "zoneIdsFile", "zones.txt");
        installAdColony(null, "appId", "app");
        // Expected per call: with no file the zones come from zoneIds; an empty file also falls
        // back to them; a file with content wins, its commas splitting ids and its line break
        // dropped, so "f1,f2\nf3" gives f1 and f2f3; with neither setting the zone list is empty.
        assertEquals(Arrays.asList("configure app [z1, z2]", "configure app [z1, z2]",
                "configure app [f1, f2f3]", "configure app []"), TestLogs.of("AdColony"));
    }
}
