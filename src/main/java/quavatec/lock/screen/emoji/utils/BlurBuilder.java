/*
 * Scales the source to the target width with BitmapHelper.pixels, then runs three rounds of one
 * horizontal and one vertical box pass. The rounds alternate between the pixel array and one
 * buffer, so each round ends back in pixels. Each pass costs the same whatever the radius because
 * of its running sums.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: it is scaled to the given width, then blurred with three box-blur passes
 * (close to a Gaussian blur) of the given radius, horizontally and vertically.
 */
public class BlurBuilder {

    private float size = 200.0F;
    private int radius = 1;

    private BlurBuilder() {
    }

    /**
     * The context is not used; with() only returns a builder holding the defaults.
     */
    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    /** Width in pixels that the bitmap is scaled to before blurring. */
    public BlurBuilder setSize(float size) {
        this.size = size;
        return this;
    }

    public BlurBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Returns a new, blurred bitmap, size pixels wide; the source is left as it is. */
    public Bitmap blur(Bitmap source) {
        int width = Math.max(1, Math.round(size));
        // Keeps the aspect ratio: a 1080 x 1920 source at size 200 becomes 200 x round(355.6) =
        // 356.
        int height = Math.max(1, Math.round(source.getHeight() * size / source.getWidth()));
        int[] pixels = BitmapHelper.pixels(source, width, height);
        int[] buffer = new int[width * height];
        if (radius > 0) {
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, radius, true);
                boxBlur(buffer, pixels, width, height, radius, false);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, with a running sum per channel; the
     * edge pixels are repeated past the border.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the sums with the window around index 0, clamping so the edge pixel
                // stands in for every position before the start.
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: with r = 1 and a channel row 10, 20, 30, the primed
                // sum 10 + 10 + 20 = 40 writes 13, then 60 writes 20, then 80 writes 26; division
                // truncates.
                int add = in[start + clamp(i + r + 1, length) * step];
                int remove = in[start + clamp(i - r, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                b += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
