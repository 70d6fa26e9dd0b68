/*
 * Builds store links for the app itself, for the publisher's other apps and for any package, each
 * as a market URI plus a web path; open tries the market URI first.
 */
package quavatec.lock.screen.emoji.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import quavatec.lock.screen.emoji.R;

/**
 * Store links: the store app when there is one, else the store's web page in a browser (its
 * address is the setting store_web_url).
 */
public class AppLinkUtils {

    public static void rateApp(Activity activity) {
        openAppInStore(activity, activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        String query = "pub:" + activity.getString(R.string.store_publisher);
        open(activity, "market://search?q=" + query, "search?q=" + query);
    }

    public static void openAppInStore(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName, "details?id=" + packageName);
    }

    private static void open(Activity activity, String storeUri, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.store_web_url) + webPath)));
        }
    }
}
