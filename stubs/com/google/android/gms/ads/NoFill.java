package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the ad SDK stand-in: no ad ever fills. The failure is posted to the main looper, because
 * callers set their listener after calling loadAd.
 */
final class NoFill {

    private NoFill() {
    }

    interface ListenerSource {
        AdListener listener();
    }

    static void report(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
