// Stand-in for Unity's UnityPlayerNativeActivity (the host engine's activity): it only makes
// itself UnityPlayer.currentActivity when created, as Unity's player does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
