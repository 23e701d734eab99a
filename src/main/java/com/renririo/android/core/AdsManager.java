/*
 * Holds one AdsSmartPartnerManager in a static field, built by Create from the partners it detects
 * on the activity, and relays each lifecycle callback to it. Create must run before any other
 * method, since the others dereference the field and throw NullPointerException while it is null.
 */
package com.renririo.android.core;

import android.app.Activity;

import com.renririo.android.ads.adssmartmanager.AdsSmartPartnerManager;

/**
 * Joins RenririoUnityActivity's lifecycle to the ad partners. Unity installs partners through
 * GetPartnerManager().
 */
public class AdsManager
{
	private static AdsSmartPartnerManager partnerManager;

	public static void Create(Activity activity)
	{
		// Each Create replaces the manager, dropping the partners installed through the previous
		// one.
		partnerManager = new AdsSmartPartnerManager();
		partnerManager.DetectInstallers(activity);
		partnerManager.OnCreate();
	}

	public static AdsSmartPartnerManager GetPartnerManager()
	{
		return partnerManager;
	}

	public static void onStart(Activity activity) { partnerManager.OnStart(); }
	public static void onResume(Activity activity) { partnerManager.OnResume(); }
	public static void onPause(Activity activity) { partnerManager.OnPause(); }
	public static void onStop(Activity activity) { partnerManager.OnStop(); }
	public static void onDestroy(Activity activity) { partnerManager.OnDestroy(); }
	public static boolean onBackPressed(Activity activity) { return partnerManager.OnBackPressed(); }
}
