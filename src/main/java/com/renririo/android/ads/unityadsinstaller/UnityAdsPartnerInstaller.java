/*
 * Installs the Unity Ads SDK for an ads partner whose settings map arrives through the
 * constructor. Install initializes the SDK with the "gameId" setting and marks the partner
 * installed, and it returns false only when the settings or that key are missing.
 */
package com.renririo.android.ads.unityadsinstaller;

import android.app.Activity;
import android.util.Log;

import com.renririo.android.ads.BaseAdsPartnerInstaller;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

public class UnityAdsPartnerInstaller extends BaseAdsPartnerInstaller {
    private static final String TAG = "AdsUnityAdsInstaller";

    public UnityAdsPartnerInstaller(HashMap<String, Object> settings) {
        super(settings);
    }

    @Override
    public boolean Install(Activity activity) {
        boolean result = true;

        // When IsInstalled() is already true, nothing runs and the method returns true, so
        // repeated calls do not initialize the SDK twice.
        if (!IsInstalled()) {
            if (Settings == null) {
                Log.e(TAG, "Settings are not set!");
                result = false;
            }
            else {
                if (Settings.get("gameId") == null) {
                    Log.e(TAG, "There is no value for 'gameId' in settings object!");
                    result = false;
                }
                else {
                    // The value must be a String: any other type throws ClassCastException here,
                    // and the partner is not marked installed.
                    String gameId = (String)Settings.get("gameId");

                    Log.i(TAG, "Installing UnityAds SDK");

                    UnityAds.initialize(activity, gameId, null);
                    SetInstalled();
                }
            }
        }

        return result;
    }

}
