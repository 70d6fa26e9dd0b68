/*
 * Builds the photo pattern grid from stored settings. At construction it reads the normal and
 * pressed photo URIs and their mask shape positions from PrefUtils. It masks each loaded photo
 * with its shape and hands both bitmaps to the base grid, for unlinked and linked nodes. Each
 * finished pattern string goes to the callback given to setCallBack.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;

/**
 * Photo pattern grid: the nodes are the normal photo chosen in PatternLockImageSetActivity, linked
 * nodes the pressed photo, each masked by the shape saved for it.
 */
public class PhotoLock9View extends Pattern9GridView {

    private PatternCallback callback;

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor's preview, so no preferences or photos are read there.
        if (!isInEditMode()) {
            ThemeAssets themeAssets = new ThemeAssets(context);
            String normalUri = PrefUtils.getString(context, "prf_selected_uri_normal", "");
            String pressedUri = PrefUtils.getString(context, "prf_selected_uri_pressed", "");
            // Both shape positions default to 0 when nothing has been saved for them.
            int normalShape = PrefUtils.getInt(context, "prf_sel_pattern_normal_img_shape_position", 0);
            int pressedShape = PrefUtils.getInt(context, "prf_sel_pattern_pressed_img_shape_position", 0);
            setNodeBitmaps(
                    BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(normalUri)), themeAssets.getPatternMaskBitmap(normalShape)),
                    BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(pressedUri)), themeAssets.getPatternMaskBitmap(pressedShape)));
        }
    }

    public void setCallBack(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPatternFinished(String pattern) {
        // With no callback set, a finished pattern is dropped.
        if (callback != null) {
            callback.onPatternComplete(pattern);
        }
    }

    public interface PatternCallback {
        void onPatternComplete(String password);
    }
}
