/*
 * Fetches the promoted-app list over HTTP on a new thread and posts it to the main thread, where
 * the listener receives either the parsed list or null. The server's base address comes from a
 * string resource, with apps appended for the list and click for reporting taps. The constructor
 * starts a load for an activity that implements AdsLoadListener, while the static load serves
 * other callers with their own listener. Taps are sent as a form POST on their own thread.
 */
package quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import quavatec.lock.screen.emoji.R;

/**
 * Loads the promoted-app list from the ad server (address: the setting ads_server_url) off the
 * main thread and answers the activity, an AdsLoadListener, on the main thread: the list, or null
 * when the load fails. registerClick reports a tap on a promoted app.
 */
public class AdsLoader {

    public interface AdsLoadListener {
        void onAdsLoaded(ArrayList<AdItem> items);
    }

    private final Activity activity;

    public AdsLoader(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException if the activity does not implement AdsLoadListener.
        load(activity, (AdsLoadListener) activity);
    }

    static void load(final Context context, final AdsLoadListener listener) {
        final String url = context.getString(R.string.ads_server_url) + "apps";
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // load.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AdItem> items = fetchItems(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdsLoaded(items);
                    }
                });
            }
        }).start();
    }

    private static ArrayList<AdItem> fetchItems(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Five-second limits on connecting and on reading keep a slow server from holding the
            // thread for long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200 counts as a failed load.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body must be a JSON array of objects, each with string fields package and name.
            // A single missing field makes the whole load fail with null rather than skipping that
            // entry.
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            ArrayList<AdItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                items.add(new AdItem(app.getString("package"), app.getString("name")));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on every path, including the early return and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void registerClick(final String packageName) {
        final String url = activity.getString(R.string.ads_server_url) + "click";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    // The package name is URL-encoded so characters such as & or = cannot break
                    // the form field.
                    out.write(("package=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    // Reading the response code completes the exchange with the server.
                    connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
