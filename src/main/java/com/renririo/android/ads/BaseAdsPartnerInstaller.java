/*
 * Gives partner installers shared state: a settings map that Setup replaces or
 * AppendOrUpdateSettings merges into, and an installed flag that only SetInstalled turns on;
 * lifecycle hooks default to doing nothing and subclasses supply Install.
 */
package com.renririo.android.ads;

import android.app.Activity;

import java.util.HashMap;

public abstract class BaseAdsPartnerInstaller implements IAdsPartnerInstaller {
    protected HashMap<String, Object> Settings;
    protected boolean isInstalled = false;

    public BaseAdsPartnerInstaller(HashMap<String, Object> settings) {
        Settings = settings;
    }

    public void Setup(HashMap<String, Object> settings) {
        Settings = settings;
    }

    @Override
    public abstract boolean Install(Activity activity);

    @Override
    public void AppendOrUpdateSettings(HashMap<String, Object> settings) {
        // With no current map the given map itself is adopted; otherwise putAll overwrites
        // matching keys, so {appId:a} merged with {appId:b} holds appId b.
        if (settings != null) {
            if (Settings == null) {
                Settings = settings;
            }
            else {
                Settings.putAll(settings);
            }
        }
    }

    public boolean IsInstalled() { return isInstalled; }

    public void SetInstalled(){ isInstalled = true; }

    public void OnCreate() {}
    public void OnPause() {}
    public void OnResume() {}
    public void OnStart() {}
    public void OnStop() {}
    public void OnDestroy() {}
    public boolean OnBackPressed() {return false; }
}
