/*
 * Robolectric tests that drive the button-PIN and shape-PIN setup flows through real activities
 * and check what those screens store in PrefUtils. Each flow runs style screen, then entry screen,
 * then confirm screen. pickStyle checks the style list and returns the intent that Done starts.
 * enterAndConfirm starts the entry activity with that intent, enters a code, and starts the
 * confirm screen that entry leads to. Further tests cover digit colours per style, the Clear key,
 * and leaving by Cancel or Back.
 */
package quavatec.lock.screen.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.emoji.Screens.DIGIT_KEYS;
import static quavatec.lock.screen.emoji.Screens.idle;
import static quavatec.lock.screen.emoji.Screens.start;
import static quavatec.lock.screen.emoji.Screens.type;
import static quavatec.lock.screen.emoji.Screens.next;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import quavatec.lock.screen.emoji.activity.buttonpasscode.PassCodeButtonActivity;
import quavatec.lock.screen.emoji.activity.buttonpasscode.PassCodeButtonConfirmActivity;
import quavatec.lock.screen.emoji.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.emoji.activity.shapepasscode.PasscodeActivity;
import quavatec.lock.screen.emoji.activity.shapepasscode.PasscodeConfirmActivity;
import quavatec.lock.screen.emoji.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.emoji.utils.PrefUtils;

/** Button PIN and shape PIN setup: style screen, entry, confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ButtonShapePinTest {

    /**
     * The application context that the activities share, so PrefUtils reads here see what the
     * screens wrote.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Bitmap bitmapOf(View view) {
        // Casts to BitmapDrawable; a key whose background is another drawable type fails the test
        // with ClassCastException.
        return ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    /** Opens the style list, taps thumbnail 2 and presses Done; returns the intent Done started. */
    private Intent pickStyle(Activity set, int styles, String prefKey) {
        RecyclerView list = set.findViewById(R.id.shape_recyclerview);
        // The two tests expect 21 button styles and 10 shape styles.
        assertEquals(styles, list.getAdapter().getItemCount());
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        idle();
        assertEquals(View.VISIBLE, set.findViewById(R.id.layout_PinLockShape).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.layout_menu).getVisibility());
        // Position 2 must already be bound after the idle above, or
        // findViewHolderForAdapterPosition returns null.
        View thumb = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.shape_thumbnail);
        thumb.performClick();
        idle();
        // The tapped position is stored at once, before Done is pressed.
        assertEquals(2, PrefUtils.getInt(ctx, prefKey, 0));
        for (int id : DIGIT_KEYS) {
            // assertSame demands the very Bitmap instance of the thumbnail on every digit key, not
            // an equal copy.
            assertSame(bitmapOf(thumb), bitmapOf(set.findViewById(id)));
        }
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        // Done must have started an activity; the caller checks which class it names.
        return shadowOf(set).getNextStartedActivity();
    }

    /** Enters 2580, confirms first with 2581 (cleared and shaken), then with 2580. */
    private void enterAndConfirm(Class<? extends Activity> entryCls, Intent entryIntent,
                                 Class<? extends Activity> confirmCls, String onFlag, String offFlag) {
        // Setting the other kind's flag first lets the end of the method see that confirming turns
        // it off.
        PrefUtils.setBoolean(ctx, offFlag, true);
        Activity entry = start(entryCls, entryIntent);
        type(entry, "2580");
        // The entry screen stores the code as soon as the fourth digit is typed, before any
        // confirmation.
        assertEquals("2580", PrefUtils.getString(ctx, "prf_set_pin_code", ""));
        Activity confirm = start(confirmCls, next(entry, confirmCls));

        type(confirm, "258");
        // 258 plus 1 gives 2581, which differs from 2580 only in the last digit, so the check runs
        // at the fourth digit and fails.
        confirm.findViewById(R.id.one_button).performClick();
        assertEquals("", ((EditText) confirm.findViewById(R.id.edt_pass)).getText().toString());
        // A wrong code empties the field and leaves a shake animation on the keypad table.
        assertNotNull(confirm.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        idle();
        assertFalse(confirm.isFinishing());
        assertFalse(PrefUtils.getBoolean(ctx, onFlag, false));

        type(confirm, "2580");
        // The matching code finishes the screen, turns on this kind and the PIN flag, and turns
        // off the other kind, so only one keypad kind stays marked as set.
        assertTrue(confirm.isFinishing());
        assertTrue(PrefUtils.getBoolean(ctx, onFlag, false));
        assertTrue(PrefUtils.getBoolean(ctx, "prf_set_pin", false));
        assertFalse(PrefUtils.getBoolean(ctx, offFlag, true));
    }

    @Test
    public void buttonPin_styleThenEntryThenConfirm() {
        PassCodeButtonSetActivity set = start(PassCodeButtonSetActivity.class, null);
        Intent entry = pickStyle(set, 21, "prf_selected_pinlock_button_position");
        assertEquals(PassCodeButtonActivity.class.getName(), entry.getComponent().getClassName());
        // The shape flag plays the other kind here; the shape test swaps the two flags.
        enterAndConfirm(PassCodeButtonActivity.class, entry, PassCodeButtonConfirmActivity.class,
                "prf_is_set_button_pin_lock", "prf_is_set_shape_pin_lock");
    }

    @Test
    public void shapePin_styleThenEntryThenConfirm() {
        PasscodeShapeSetActivity set = start(PasscodeShapeSetActivity.class, null);
        Intent entry = pickStyle(set, 10, "prf_selected_pinlock_shape_position");
        assertEquals(PasscodeActivity.class.getName(), entry.getComponent().getClassName());
        enterAndConfirm(PasscodeActivity.class, entry, PasscodeConfirmActivity.class,
                "prf_is_set_shape_pin_lock", "prf_is_set_button_pin_lock");
    }

    /** Button style 6 is the one with black digits, on the style screen and the keypads. */
    @Test
    public void buttonStyleSix_hasBlackDigits_othersWhite() {
        PrefUtils.setInt(ctx, "prf_selected_pinlock_button_position", 6);
        Activity set = start(PassCodeButtonSetActivity.class, null);
        Activity entry = start(PassCodeButtonActivity.class, null);
        for (int id : DIGIT_KEYS) {
            // Style 6 gives every digit key black text on both the style screen and the entry
            // screen.
            assertEquals(Color.BLACK, ((TextView) set.findViewById(id)).getCurrentTextColor());
            assertEquals(Color.BLACK, ((TextView) entry.findViewById(id)).getCurrentTextColor());
        }
        PrefUtils.setInt(ctx, "prf_selected_pinlock_button_position", 5);
        Activity set5 = start(PassCodeButtonSetActivity.class, null);
        Activity confirm5 = start(PassCodeButtonConfirmActivity.class, null);
        // Neighbouring style 5 keeps white digits, checked on the one key of the style and confirm
        // screens.
        assertEquals(Color.WHITE, ((TextView) set5.findViewById(R.id.one_button)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) confirm5.findViewById(R.id.one_button)).getCurrentTextColor());
    }

    /** The dots follow the entry; Clear empties entry and dots, so only later digits are saved. */
    @Test
    public void clear_emptiesEntryAndDots() {
        Activity entry = start(PasscodeActivity.class, null);
        // Drawables loaded from one resource share a ConstantState, so assertSame below checks
        // which resource a dot shows.
        Object full = ctx.getResources().getDrawable(R.drawable.pin_code_round_full, null).getConstantState();
        Object empty = ctx.getResources().getDrawable(R.drawable.pin_code_round_empty, null).getConstantState();
        type(entry, "12");
        // After two digits, dot 2 is full and dot 3 is still empty.
        assertSame(full, entry.findViewById(R.id.pin_code_round2).getBackground().getConstantState());
        assertSame(empty, entry.findViewById(R.id.pin_code_round3).getBackground().getConstantState());
        entry.findViewById(R.id.txt_Clear).performClick();
        // Clear resets even the first dot, so it empties the whole entry, not just the last digit.
        assertSame(empty, entry.findViewById(R.id.pin_code_round1).getBackground().getConstantState());
        type(entry, "3456");
        assertEquals("3456", PrefUtils.getString(ctx, "prf_set_pin_code", ""));
    }

    /** Cancel on a confirm screen and Back on a style screen leave without changing the lock. */
    @Test
    public void cancelAndBack_leaveLockUnchanged() {
        // A stored code and an active pattern kind stand for an existing lock that Cancel must
        // leave as it is.
        PrefUtils.setString(ctx, "prf_set_pin_code", "1111");
        PrefUtils.setBoolean(ctx, "prf_set_shape_pattern_lock", true);
        Activity confirm = start(PassCodeButtonConfirmActivity.class, null);
        // Only two digits, so the confirm screen has not yet compared anything.
        type(confirm, "11");
        confirm.findViewById(R.id.txt_Cancel).performClick();
        assertTrue(confirm.isFinishing());
        assertTrue(PrefUtils.getBoolean(ctx, "prf_set_shape_pattern_lock", false));
        assertFalse(PrefUtils.getBoolean(ctx, "prf_is_set_button_pin_lock", false));

        Activity set = start(PasscodeShapeSetActivity.class, null);
        // Edit opens the style list, and the first Back returns to the menu rather than leaving
        // the screen.
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        set.findViewById(R.id.btn_back_shape).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.layout_menu).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.layout_PinLockShape).getVisibility());
        set.findViewById(R.id.btn_back).performClick();
        assertTrue(set.isFinishing());
        // No next activity: Back leaves the style screen without starting the entry screen.
        assertEquals(null, shadowOf(set).getNextStartedActivity());
    }
}
