// Stand-in for the AdColony SDK (an ad service): logs the call this project makes.
package com.adcolony.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class AdColony {
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        Log.i("AdColony", "configure " + appId + " " + Arrays.toString(zoneIds));
        // Always true here; AdColony returns false when configuring fails.
        return true;
    }
}
