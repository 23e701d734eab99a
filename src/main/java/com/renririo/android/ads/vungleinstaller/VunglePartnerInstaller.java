/*
 * Starts the Vungle publisher SDK with the appId string from the inherited Settings and forwards
 * only pause and resume to the VunglePub singleton. The other lifecycle calls are not overridden
 * here.
 */
package com.renririo.android.ads.vungleinstaller;

import android.app.Activity;
import android.util.Log;

import com.renririo.android.ads.BaseAdsPartnerInstaller;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

public class VunglePartnerInstaller extends BaseAdsPartnerInstaller {
    private static final String TAG = "AdsVungleInstaller";

    public VunglePartnerInstaller(HashMap<String, Object> settings) {
        super(settings);
    }

    @Override
    public boolean Install(Activity activity) {
        // Already installed counts as success. False only when settings or appId are missing, and
        // SetInstalled is then skipped so a later call can retry.
        boolean result = true;
        if (!IsInstalled()) {
            if (Settings == null) {
                Log.e(TAG, "Settings are not set!");
                result = false;
            }
            else if (Settings.get("appId") == null) {
                Log.e(TAG, "There is no value for 'appId' in settings object!");
                result = false;
            }
            else {
                // The cast assumes a String value; any other type throws ClassCastException.
                String appId = (String) Settings.get("appId");

                Log.i(TAG, "Installing Vungle SDK");
                // No activity is kept: the pause and resume forwards below go to the singleton and
                // need none.
                VunglePub.getInstance().init(activity, appId);
                SetInstalled();
            }
        }
        return result;
    }

    @Override
    public void OnPause() { VunglePub.getInstance().onPause(); }
    @Override
    public void OnResume() { VunglePub.getInstance().onResume(); }
}
