/*
 * Turns the shared pattern grid into the button-themed variant. At construction it reads the
 * chosen button index and gives the grid that button's normal and hover images; each finished
 * pattern is forwarded to the callback.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.util.AttributeSet;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;

/**
 * Button pattern grid: the nodes are the button chosen as "prf_selected_pinlock_button_position",
 * linked nodes its hover image.
 */
public class Button9LockView extends Pattern9GridView {

    private Button9PatternCallback callback;

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor skips the preference and asset reads, leaving null images so the grid
        // draws plain discs.
        if (!isInEditMode()) {
            int position = PrefUtils.getInt(context, "prf_selected_pinlock_button_position", 0);
            ThemeAssets themeAssets = new ThemeAssets(context);
            setNodeBitmaps(themeAssets.getButtonBitmap(position), themeAssets.getButtonHoverBitmap(position));
        }
    }

    public void setCallBack(Button9PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPatternFinished(String pattern) {
        // With no callback set, a finished pattern is dropped.
        if (callback != null) {
            callback.onPatternComplete(pattern);
        }
    }

    public interface Button9PatternCallback {
        void onPatternComplete(String password);
    }
}
