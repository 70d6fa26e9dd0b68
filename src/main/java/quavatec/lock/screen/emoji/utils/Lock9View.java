/*
 * Shape-themed variant of the pattern grid: the constructor loads the chosen shape's normal and
 * hover images into the grid, and each finished pattern goes to onFinish on the registered
 * callback.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.util.AttributeSet;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;

/**
 * Shape pattern grid: the nodes are the shape chosen as "prf_selected_pinlock_shape_position",
 * linked nodes its hover image.
 */
public class Lock9View extends Pattern9GridView {

    private Lock9PatternCallback callback;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no preference or asset is read; the null images make the grid draw
        // plain discs.
        if (!isInEditMode()) {
            int position = PrefUtils.getInt(context, "prf_selected_pinlock_shape_position", 0);
            ThemeAssets themeAssets = new ThemeAssets(context);
            setNodeBitmaps(themeAssets.getShapeBitmap(position), themeAssets.getShapeHoverBitmap(position));
        }
    }

    public void setCallBack(Lock9PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPatternFinished(String pattern) {
        // A pattern finished before setCallBack is called is dropped.
        if (callback != null) {
            callback.onFinish(pattern);
        }
    }

    public interface Lock9PatternCallback {
        void onFinish(String password);
    }
}
