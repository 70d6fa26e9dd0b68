package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's listener (an ad service, not rebuilt here).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
