/*
 * Turns a stored file URI back into a bitmap by taking its path, checking that the file exists,
 * and decoding it at full size.
 */
package quavatec.lock.screen.emoji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Decodes the photos that the screens store as file URI strings.
 */
public class ImageUtils {

    /**
     * Decodes the file behind a file URI. An empty URI or a file that does not exist gives null.
     */
    public static Bitmap loadBitmap(Uri uri) {
        String path = uri.getPath();
        if (path == null || path.length() == 0 || !new File(path).isFile()) {
            return null;
        }
        // BitmapFactory returns null for a file it cannot decode.
        return BitmapFactory.decodeFile(path);
    }
}
