/*
 * Reports whether any active network is connected or connecting, reading the system connectivity
 * service through the App singleton so no context is passed in; no active network counts as not
 * connected.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quavatec.lock.screen.emoji.App;

/**
 * Tells whether the device has a network connection, through the application context.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
