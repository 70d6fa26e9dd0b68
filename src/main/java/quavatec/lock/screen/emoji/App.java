/*
 * Keeps the running Application in a static field from onCreate onward, so code without a context
 * can reach the application context through getInstance(), which returns null before onCreate has
 * run.
 */
package quavatec.lock.screen.emoji;

import android.app.Application;

/**
 * The application. It keeps itself reachable so that helpers without a context of their own
 * (ConnectivityReceiver.isConnected()) can use the application context.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized App getInstance() {
        return instance;
    }
}
