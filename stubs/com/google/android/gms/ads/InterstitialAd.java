package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's interstitial (an ad service, not rebuilt here). No ad ever
 * fills: isLoaded() stays false and a load reports failure.
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(new NoFill.ListenerSource() {
            @Override
            public AdListener listener() {
                return adListener;
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Empty here, while the SDK's show() displays the loaded interstitial over the app.
     */
    public void show() {
    }
}
