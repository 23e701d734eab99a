/*
 * Starts the Chartboost SDK from the appId and appSignature strings in the inherited Settings map,
 * then relays every activity lifecycle call and back press to Chartboost's static methods. Install
 * keeps the activity it was given, and each lifecycle forward passes that stored field, which
 * stays null until an Install call has succeeded. Both keys must be present for the SDK to start;
 * otherwise nothing is sent to Chartboost and the partner stays uninstalled.
 */
package com.renririo.android.ads.chartboostinstaller;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.renririo.android.ads.BaseAdsPartnerInstaller;

import java.util.HashMap;

public class ChartboostPartnerInstaller extends BaseAdsPartnerInstaller {
    private static final String TAG = "AdsChartboostInstaller";
    /**
     * Set only by a successful Install; every lifecycle forward except OnBackPressed reads it.
     */
    private Activity activity;

    public ChartboostPartnerInstaller(HashMap<String, Object> settings) {
        super(settings);
    }

    @Override
    public boolean Install(Activity activity) {
        // Already installed counts as success. False when settings, appId or appSignature are
        // missing, and SetInstalled is then skipped so a later call can retry.
        boolean result = true;
        if (!IsInstalled()) {
            if (Settings == null) {
                Log.e(TAG, "Settings are not set!");
                result = false;
            }
            else {
                // Both keys are checked without returning early, so one call logs every missing
                // key before failing.
                if (Settings.get("appId") == null) {
                    Log.e(TAG, "There is no value for 'appId' in settings object!");
                    result = false;
                }
                if (Settings.get("appSignature") == null) {
                    Log.e(TAG, "There is no value for 'appSignature' in settings object!");
                    result = false;
                }
                if (result) {
                    // The casts assume both values are Strings; any other type throws
                    // ClassCastException here, after the null checks have passed.
                    String appId = (String) Settings.get("appId");
                    String appSignature = (String) Settings.get("appSignature");

                    Log.i(TAG, "Installing Chartboost SDK");
                    this.activity = activity;
                    // onCreate is sent right after startWithAppId, inside Install, so the SDK
                    // receives it even when Install runs after the activity's own create call has
                    // gone by.
                    Chartboost.startWithAppId(activity, appId, appSignature);
                    Chartboost.onCreate(activity);
                    // Marked only after both SDK calls return, so an exception from either leaves
                    // the partner uninstalled and retryable.
                    SetInstalled();
                }
            }
        }
        return result;
    }

    @Override
    public void OnCreate() { Chartboost.onCreate(activity); }
    @Override
    public void OnPause() { Chartboost.onPause(activity); }
    @Override
    public void OnResume() { Chartboost.onResume(activity); }
    @Override
    public void OnStart() { Chartboost.onStart(activity); }
    @Override
    public void OnStop() { Chartboost.onStop(activity); }
    @Override
    public void OnDestroy() { Chartboost.onDestroy(activity); }
    @Override
    public boolean OnBackPressed() { return Chartboost.onBackPressed(); }
}
