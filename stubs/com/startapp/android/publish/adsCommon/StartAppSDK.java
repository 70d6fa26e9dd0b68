package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK's entry point (an ad service, not rebuilt here).
 */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
