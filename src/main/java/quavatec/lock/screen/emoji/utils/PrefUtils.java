/*
 * Static wrappers over one private SharedPreferences file, so every screen reads and writes
 * settings under the same name. The tests clear that file directly by this name, so the name must
 * stay in step with them.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PrefUtils {

    private static final String PREFS_NAME = "emoji_lock_prefs";

    /** Set while a pattern lock is being confirmed; nothing reads it. */
    public static boolean patternLockActive = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Returns defValue when the key is absent. A key stored with another type throws
        // ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
