/*
 * Starts loading the promoted list when constructed and keeps its first entry. showHotApp opens
 * that app's store page, or shows a toast while the load is unfinished, has failed or came back
 * empty.
 */
package quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.MitUtils.AppLinkUtils;

/**
 * The hot app is the first app of the ad server's promoted list; showHotApp() opens its store
 * page.
 */
public class HotAppHandler {

    private final Activity activity;
    private AdItem hotApp;

    public HotAppHandler(Activity activity) {
        this.activity = activity;
        AdsLoader.load(activity, new AdsLoader.AdsLoadListener() {
            @Override
            public void onAdsLoaded(ArrayList<AdItem> items) {
                // Runs on the main thread, as showHotApp does, so hotApp needs no locking.
                hotApp = (items == null || items.isEmpty()) ? null : items.get(0);
            }
        });
    }

    public void showHotApp() {
        if (hotApp != null) {
            AppLinkUtils.openAppInStore(activity, hotApp.getAppPackage());
        } else {
            Toast.makeText(activity, "No hot app available", Toast.LENGTH_SHORT).show();
        }
    }
}
