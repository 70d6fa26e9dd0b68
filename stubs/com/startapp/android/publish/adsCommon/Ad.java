package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK's ad (an ad service, not rebuilt here).
 */
public class Ad {
}
