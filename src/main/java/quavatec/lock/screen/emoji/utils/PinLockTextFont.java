/*
 * A TextView for the PIN keypad digit keys. Every constructor ends in init, so inflated keys and
 * keys built in code get the same bold default typeface and centred gravity, applied after any XML
 * style.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The digit key of the PIN keypads: a TextView that shows its digit centred in a bold face over
 * the key's background (the button or shape image the set screens give it).
 */
public class PinLockTextFont extends TextView {

    public PinLockTextFont(Context context) {
        super(context);
        init();
    }

    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinLockTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
    }
}
