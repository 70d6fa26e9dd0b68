package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK's rewarded video listener (an ad service, not rebuilt here).
 */
public interface VideoListener {
    void onVideoCompleted();
}
