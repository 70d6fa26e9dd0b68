/*
 * Wraps PrefUtils with a static application context so callers can read and write boolean flags by
 * key alone, defaulting to false; init must run first, as SettingActivity and LockScreenService
 * do.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;

/**
 * Keeps the lock's on/off state ("ISLOCK") in the app's preferences. init() gives it the
 * context once; the getters and setters then need none.
 */
public class LockStateHelper {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean getBoolean(String key) {
        return PrefUtils.getBoolean(appContext, key, false);
    }

    public static void setBoolean(String key, boolean value) {
        PrefUtils.setBoolean(appContext, key, value);
    }
}
