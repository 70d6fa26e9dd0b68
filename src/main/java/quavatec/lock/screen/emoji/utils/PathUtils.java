package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns a file path (e.g. of a cropped photo) into the URI string that the screens store.
 */
public class PathUtils {

    public static String toUriString(Context context, String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
