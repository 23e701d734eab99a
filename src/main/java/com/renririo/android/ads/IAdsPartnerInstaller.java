/*
 * Contract for one ad partner: settings arrive through Setup or AppendOrUpdateSettings, Install
 * starts the SDK on an activity and reports success, and the lifecycle methods forward the host
 * activity's callbacks.
 */
package com.renririo.android.ads;

import android.app.Activity;

import java.util.HashMap;

/**
 * Installs one ad partner's SDK and receives the activity's lifecycle calls once installed.
 */
public interface IAdsPartnerInstaller {
    void Setup(HashMap<String, Object> settings);
    boolean Install(Activity activity);
    void AppendOrUpdateSettings(HashMap<String, Object> settings);
    boolean IsInstalled();
    void SetInstalled();

    void OnCreate();
    void OnPause();
    void OnResume();
    void OnStart();
    void OnStop();
    void OnDestroy();
    boolean OnBackPressed();
}
