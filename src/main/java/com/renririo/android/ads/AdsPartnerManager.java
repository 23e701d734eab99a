/*
 * Keeps a registry of ad partner installers keyed by name and drives them. Callers register
 * installers, then mark them installed or install them by name, by array, or all at once with an
 * ignore list. Once a partner reports itself installed, each lifecycle method forwards its
 * callback to it. The shared state is the Partners map, which subclasses can fill too. Because it
 * is a HashMap, the order in which partners are installed or called is not defined.
 */
package com.renririo.android.ads;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AdsPartnerManager {
    private static final String TAG = "AdsPartnerManager";
    /**
     * Keyed by the name given to AddInstaller; the same name later selects a partner in
     * SetInstalled and InstallPartner and is matched against ignore lists.
     */
    protected HashMap<String, IAdsPartnerInstaller> Partners = new HashMap<>();

    /// Adds installer
    public AdsPartnerManager AddInstaller(String name, IAdsPartnerInstaller installer) {
        // Registering a second installer under an existing name replaces the first one.
        Partners.put(name, installer);
        return this;
    }

    /// Adds installer with predefined settings
    public AdsPartnerManager AddInstaller(String name, IAdsPartnerInstaller installer, HashMap<String, Object> settings) {
        // Setup runs before registration, so these settings replace whatever the installer held
        // before.
        installer.Setup(settings);
        Partners.put(name, installer);
        return this;
    }

    /// Mark partners's SDK as if already installed
    public void SetInstalled(String name) {
        if (Partners.containsKey(name)) {
            IAdsPartnerInstaller p = Partners.get(name);
            if (p != null && !p.IsInstalled()) {
                Log.i(TAG, "Mark partner " + name + " as installed");
                // Marks the partner without calling Install, yet from now on it receives the
                // lifecycle callbacks below.
                p.SetInstalled();
            }
        }
    }

    /// Mark all partners as installed except those, mentioned in ignoreList
    public void SetAllInstalled(String ignoreList) {
        Log.i(TAG, "Mark all partners as installed except: " + (ignoreList == null ? "" : ignoreList));
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            // The ignore list is one string checked with contains, so a partner is skipped
            // whenever its name appears anywhere in it; with "adcolony,vungle" both of those keys
            // are skipped, and null skips none.
            if (ignoreList == null || !ignoreList.contains(partner.getKey())) {
                IAdsPartnerInstaller p = partner.getValue();
                if (!p.IsInstalled()) {
                    p.SetInstalled();
                }
            }
        }
    }

    /// Initialize partner SDK if it is not installed yet
    public void InstallPartner(String name, Activity activity) {
        InstallPartner(name, activity, null);
    }

    /// Initialize partner SDK with specified settings if it is not installed yet
    public void InstallPartner(String name, Activity activity, HashMap<String, Object> updatedSettings) {
        // An unknown name, or one whose installer is already installed, is ignored without a log.
        if (Partners.containsKey(name)) {
            IAdsPartnerInstaller p = Partners.get(name);
            if (p != null && !p.IsInstalled()) {
                Log.i(TAG, "Installing partner " + name + " with settings = " + (updatedSettings == null ? "" : updatedSettings));
                if (updatedSettings != null) {
                    // Merged into the installer's existing settings before Install, so the new
                    // values win for keys present in both.
                    p.AppendOrUpdateSettings(updatedSettings);
                }
                // The boolean result of Install is not checked here; whether the partner counts as
                // installed is left to the installer.
                p.Install(activity);
            }
        }
    }

    /// Init partners SDK for names, mentioned in partnersToInstall array
    public void InstallPartners(String[] partnersToInstall, Activity activity) {
        Log.i(TAG, "Installing selected partners: " + Arrays.toString(partnersToInstall));
        // Each name goes through InstallPartner, so unknown names are skipped.
        for (String partnerName : partnersToInstall) {
            InstallPartner(partnerName, activity);
        }
    }

    /// Install all partners except those, mentioned in ignoreList
    public void InstallAll(Activity activity, String ignoreList) {
        Log.i(TAG, "Installing all partners except: " + (ignoreList == null ? "" : ignoreList));
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (ignoreList == null || !ignoreList.contains(partner.getKey())) {
                IAdsPartnerInstaller p = partner.getValue();
                if (!p.IsInstalled()) {
                    p.Install(activity);
                }
            }
        }
    }

    public void OnCreate() {
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            // Only partners that report themselves installed receive the callback; the same check
            // guards every lifecycle method below.
            if (partner.getValue().IsInstalled()) {
                partner.getValue().OnCreate();
            }
        }
    }

    public void OnPause() {
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (partner.getValue().IsInstalled()) {
                partner.getValue().OnPause();
            }
        }
    }

    public void OnResume() {
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (partner.getValue().IsInstalled()) {
                partner.getValue().OnResume();
            }
        }
    }

    public void OnStart() {
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (partner.getValue().IsInstalled()) {
                partner.getValue().OnStart();
            }
        }
    }

    public void OnStop() {
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (partner.getValue().IsInstalled()) {
                partner.getValue().OnStop();
            }
        }
    }

    public void OnDestroy() {
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (partner.getValue().IsInstalled()) {
                partner.getValue().OnDestroy();
            }
        }
    }

    public boolean OnBackPressed() {
        boolean res = false;
        for (Map.Entry<String, IAdsPartnerInstaller> partner : Partners.entrySet()) {
            if (partner.getValue().IsInstalled()) {
                // The non-short-circuit |= makes every installed partner receive the call even
                // after one returned true; the result is true if any handled it, and false when
                // none are installed.
                res |= partner.getValue().OnBackPressed();
            }
        }
        return res;
    }
}
