/*
 * Builds the bitmaps the lock shows: getBackgroundBitmap picks one background source from saved
 * preferences and blurs it through BlurBuilder. applyMask and applyFrameMask combine a photo with
 * a mask and a frame pixel by pixel. All compositing goes through pixels(), which reads any bitmap
 * at the target size, so a photo, mask and frame of different sizes line up on the mask's grid.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;

/**
 * The lock background as the setup screens and the lock show it, and the masking of photos into
 * shapes and frames.
 */
public class BitmapHelper {

    Context context;
    ThemeAssets themeAssets;

    public BitmapHelper(Context context) {
        this.context = context;
        themeAssets = new ThemeAssets(context);
    }

    /**
     * Gallery photo, else solid colour, else built-in background, else the bundled default (the
     * order of SlideLockWithFrameSetActivity), blurred by the saved blur radius.
     */
    public Bitmap getBackgroundBitmap() {
        Bitmap background;
        if (PrefUtils.getBoolean(context, "prf_is_set_gallery", false)) {
            // Gives null when the stored file is missing; null skips the blur and is returned to
            // the caller.
            background = ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(context, "prf_selected_gallery_img_uri", "")));
        } else if (PrefUtils.getBoolean(context, "prf_is_set_bgcolor", false)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            background = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            background.eraseColor(PrefUtils.getInt(context, "prf_background_img_color", 0));
        } else if (PrefUtils.getBoolean(context, "prf_is_set_background", false)) {
            background = themeAssets.getBackgroundBitmap(PrefUtils.getInt(context, "prf_background_img_position", 0));
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, options);
        }

        int radius = PrefUtils.getInt(context, "prf_set_frame_blur_radius", 0);
        if (background != null && radius > 0) {
            // The blurred result is 200 px wide whatever the source size, with the height keeping
            // the aspect ratio; a radius of 0 or less returns the bitmap unblurred.
            background = BlurBuilder.with(context).setSize(200.0F).setRadius(radius).blur(background);
        }
        return background;
    }

    /**
     * PorterDuff DST_IN: the photo, scaled to the mask's size, kept only where the mask is opaque.
     * A missing photo gives the mask shape itself. Worked out on the pixels, so the result is the
     * same on every graphics back end.
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask) {
        if (mask == null) {
            return photo;
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] maskPixels = pixels(mask, width, height);
        if (photo != null) {
            int[] photoPixels = pixels(photo, width, height);
            for (int i = 0; i < maskPixels.length; i++) {
                // The photo's alpha scaled by the mask's: 200 under a mask alpha of 128 gives
                // 25600 / 255 = 100; colour channels are copied from the photo unchanged.
                int alpha = (photoPixels[i] >>> 24) * (maskPixels[i] >>> 24) / 255;
                maskPixels[i] = (alpha << 24) | (photoPixels[i] & 0xFFFFFF);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(maskPixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** The masked photo with the frame laid over it (PorterDuff SRC_OVER), at the mask's size. */
    public static Bitmap applyFrameMask(Bitmap photo, Bitmap mask, Bitmap frame) {
        Bitmap result = applyMask(photo, mask);
        if (result == null || frame == null) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] under = pixels(result, width, height);
        int[] over = pixels(frame, width, height);
        for (int i = 0; i < under.length; i++) {
            int overAlpha = over[i] >>> 24;
            // Source-over on unpremultiplied pixels: the under pixel keeps only the share the
            // frame leaves, e.g. frame alpha 128 over alpha 255 gives 255 * 127 / 255 = 127, total
            // alpha 255.
            int underAlpha = (under[i] >>> 24) * (255 - overAlpha) / 255;
            int alpha = overAlpha + underAlpha;
            int pixel = 0;
            // Shifts 0, 8 and 16 cover blue, green and red; a zero total alpha skips the loop,
            // leaving a fully transparent black pixel and avoiding a division by zero.
            for (int shift = 0; shift <= 16 && alpha > 0; shift += 8) {
                // Each channel is the alpha-weighted mean of both pixels: with weights 128 and
                // 127, a frame red of 255 over a black photo gives 255 * 128 / 255 = 128.
                int channel = (((over[i] >> shift) & 0xFF) * overAlpha + ((under[i] >> shift) & 0xFF) * underAlpha) / alpha;
                pixel |= channel << shift;
            }
            under[i] = (alpha << 24) | pixel;
        }
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(under, 0, width, 0, 0, width, height);
        return result;
    }

    /** The bitmap's pixels, scaled (nearest pixel) to width x height. */
    static int[] pixels(Bitmap bitmap, int width, int height) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        bitmap.getPixels(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        if (sourceWidth == width && sourceHeight == height) {
            return source;
        }
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest pixel by truncation, computed in long so y * sourceHeight cannot overflow
            // int; shrinking a 400 px row to 200 takes source columns 0, 2, 4 and so on.
            int sourceRow = (int) ((long) y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = source[sourceRow + (int) ((long) x * sourceWidth / width)];
            }
        }
        return scaled;
    }
}
