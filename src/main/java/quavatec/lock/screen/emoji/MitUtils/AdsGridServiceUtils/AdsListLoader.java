/*
 * Starts a load in its constructor and forwards the result to the activity. The activity must
 * implement AdsListListener, or the cast throws ClassCastException before any load starts.
 */
package quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Loads the promoted-app list like AdsLoader and hands it to the activity, an AdsListListener,
 * on the main thread (null when the load fails).
 */
public class AdsListLoader {

    public interface AdsListListener {
        void setAdItems(ArrayList<AdItem> items);
    }

    public AdsListLoader(Activity activity) {
        final AdsListListener listener = (AdsListListener) activity;
        AdsLoader.load(activity, new AdsLoader.AdsLoadListener() {
            @Override
            public void onAdsLoaded(ArrayList<AdItem> items) {
                listener.setAdItems(items);
            }
        });
    }
}
