/*
 * Extends the partner manager with one-time discovery. For each of four known installer classes,
 * it checks whether the class can be loaded, builds that installer's settings from the
 * application's manifest meta-data and registers it under a fixed key. Those keys are the names
 * later passed to InstallPartner or matched by ignore lists. Manifest keys map to the setting
 * names the installers read, such as AdColonyAppId to appId. Until DetectInstallers runs, this
 * class registers nothing.
 */
package com.renririo.android.ads.adssmartmanager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.renririo.android.ads.AdsPartnerManager;
import com.renririo.android.ads.adcolonyinstaller.AdColonyPartnerInstaller;
import com.renririo.android.ads.chartboostinstaller.ChartboostPartnerInstaller;
import com.renririo.android.ads.unityadsinstaller.UnityAdsPartnerInstaller;
import com.renririo.android.ads.vungleinstaller.VunglePartnerInstaller;

import java.util.HashMap;

public class AdsSmartPartnerManager extends AdsPartnerManager {
    private static final String TAG = "AdsSmartPartnerManager";

    private static final String KeyChartboost = "chartboost";
    private static final String KeyAdColony = "adcolony";
    private static final String KeyVungle = "vungle";
    private static final String KeyUnityAds = "unityads";

    /**
     * Set on the first call so that repeated DetectInstallers calls on the same instance do
     * nothing, leaving the first registrations and their settings in place.
     */
    private boolean DetectionLaunched = false;

    public void DetectInstallers(Activity activity) {
        if (!DetectionLaunched) {
            DetectionLaunched = true;
            Log.i(TAG, "Detecting available partners!");
            // Chartboost
            if (hasClass("com.renririo.android.ads.chartboostinstaller.ChartboostPartnerInstaller")) {
                HashMap<String, Object> settings = new HashMap<>();
                // A manifest key with no value is left out of the map rather than stored as null,
                // so the installer sees the setting as absent.
                SafeAddSetting(settings, activity, "ChartboostAppId", "appId");
                SafeAddSetting(settings, activity, "ChartboostAppSignature", "appSignature");
                AddInstaller(KeyChartboost, new ChartboostPartnerInstaller(settings));
            } else {
                Log.w(TAG, "ChartboostPartnerInstaller is not found!");
            }

            // AdColony
            if (hasClass("com.renririo.android.ads.adcolonyinstaller.AdColonyPartnerInstaller")) {
                HashMap<String, Object> settings = new HashMap<>();
                SafeAddSetting(settings, activity, "AdColonyAppId", "appId");
                SafeAddSetting(settings, activity, "AdColonyZoneIds", "zoneIds");
                SafeAddSetting(settings, activity, "AdColonyZoneIdsFile", "zoneIdsFile");
                AddInstaller(KeyAdColony, new AdColonyPartnerInstaller(settings));
            } else {
                Log.w(TAG, "AdColonyPartnerInstaller is not found!");
            }

            // Vungle
            if (hasClass("com.renririo.android.ads.vungleinstaller.VunglePartnerInstaller")) {
                HashMap<String, Object> settings = new HashMap<>();
                SafeAddSetting(settings, activity, "VungleAppId", "appId");
                AddInstaller(KeyVungle, new VunglePartnerInstaller(settings));
            } else {
                Log.w(TAG, "VunglePartnerInstaller is not found!");
            }

            //UnityAds
            if (hasClass("com.renririo.android.ads.unityadsinstaller.UnityAdsPartnerInstaller")) {
                HashMap<String, Object> settings = new HashMap<>();
                SafeAddSetting(settings, activity, "UnityAdsGameId", "gameId");
                AddInstaller(KeyUnityAds, new UnityAdsPartnerInstaller(settings));
            } else {
                Log.w(TAG, "UnityAdsPartnerInstaller is not found!");
            }
        }
    }

    private boolean hasClass(String fullClassName) {
        boolean exists = false;
        try {
            // A ClassNotFoundException yields false; otherwise the class is loaded and initialized
            // by this call.
            Class.forName(fullClassName);
            exists = true;
        } catch (ClassNotFoundException e) {
            // class is not present
        }
        return exists;
    }

    private String getFromManifest(String key, Activity activity) {
        String value = null;
        try {
            // try to load from meta-data, if it is defined
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle.getString(key);
            if (value != null && !value.equals("") ) {
                // strip the "[=]" prefix
                if (value.startsWith("[=]")) {
                    // Removes the three-character "[=]" marker, so "[=]12345" becomes "12345"; a
                    // value without the marker is kept whole.
                    value = value.substring(3);
                }
                Log.i(TAG, "Obtained from manifest: key = " + key + " value = " + value);
            } else {
                // An empty string is still returned and, being non-null, is stored by
                // SafeAddSetting; only a missing key or a failed lookup yields null.
                Log.w(TAG, "No value for key = " + key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data (for key = " + key + "), NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data (for key = " + key + "), NullPointer: " + e.getMessage());
        }
        return value;
    }

    private void SafeAddSetting(HashMap<String, Object> settings, Activity activity, String manifestKey, String settingsKey) {
        // Null comes back for a missing key, a missing package entry or absent meta-data, and in
        // each case no setting is added.
        String val = getFromManifest(manifestKey, activity);
        if (val != null) {
            settings.put(settingsKey, val);
        }
    }
}
