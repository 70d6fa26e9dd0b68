/*
 * Reads and writes four ad-pacing counts in stored preferences through PrefUtils, each under its
 * own key with a default of 0, and holds the limits those counts are measured against.
 */
package quavatec.lock.screen.emoji.MitUtils;

import android.content.Context;

import quavatec.lock.screen.emoji.utils.PrefUtils;

/**
 * Stored counters that pace the screens' ads, and their limits.
 */
public class AdCounter {

    /** Screen launches counted before the count wraps to 0, e.g. 0, 1, 2, 3, 0. */
    public static final int launchLimit = 3;
    /** Interstitials shown before their count resets. */
    public static final int interstitialLimit = 2;
    /** Fallback ads shown before a rewarded video takes their place. */
    public static final int startAppLimit = 3;

    public static int getAdsSinceInterstitial(Context context) {
        // The getter and setter of each count share one key string; changing it on only one side
        // leaves the getter reading a key that nothing writes.
        return PrefUtils.getInt(context, "ad_streak_count", 0);
    }

    public static void setAdsSinceInterstitial(Context context, int count) {
        PrefUtils.setInt(context, "ad_streak_count", count);
    }

    public static int getLaunchCount(Context context) {
        return PrefUtils.getInt(context, "ad_launch_count", 0);
    }

    public static void setLaunchCount(Context context, int count) {
        PrefUtils.setInt(context, "ad_launch_count", count);
    }

    public static int getInterstitialCount(Context context) {
        return PrefUtils.getInt(context, "ad_interstitial_count", 0);
    }

    public static void setInterstitialCount(Context context, int count) {
        PrefUtils.setInt(context, "ad_interstitial_count", count);
    }

    public static int getStartAppCount(Context context) {
        return PrefUtils.getInt(context, "ad_startapp_count", 0);
    }

    public static void setStartAppCount(Context context, int count) {
        PrefUtils.setInt(context, "ad_startapp_count", count);
    }
}
