// Stand-in for the Unity Ads SDK (an ad service): logs the call this project makes.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    /**
     * The listener is never called here.
     */
    public static void initialize(Activity activity, String gameId, Object listener) {
        Log.i("UnityAds", "initialize " + gameId);
    }
}
