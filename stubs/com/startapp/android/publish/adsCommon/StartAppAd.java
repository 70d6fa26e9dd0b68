package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for the StartApp SDK's ad (an ad service, not rebuilt here). No ad ever fills: each
 * load reports onFailedToReceiveAd, posted to the main looper; nothing is ever shown.
 */
public class StartAppAd {

    public enum AdMode {
        AUTOMATIC, REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    /** Turns the splash ad off; there is none here. */
    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(new Ad());
            }
        });
    }

    /**
     * Dropped in this stub, so onVideoCompleted never fires, while the SDK calls it after a
     * rewarded video ends.
     */
    public void setVideoListener(VideoListener listener) {
    }

    /** Shows the loaded ad; none ever loads here. */
    public void showAd() {
    }
}
