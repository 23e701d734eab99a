// Stand-in for the Vungle SDK (an ad service): logs the calls this project makes.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    private static final String TAG = "Vungle";
    private static final VunglePub instance = new VunglePub();

    public static VunglePub getInstance() { return instance; }

    public boolean init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
        // Always true here, whatever the app id.
        return true;
    }

    public void onPause() { Log.i(TAG, "onPause"); }
    public void onResume() { Log.i(TAG, "onResume"); }
}
