/*
 * Robolectric tests that drive the photo PIN and round PIN setup and confirm screens by tapping
 * their keys, then check what was stored through PrefUtils, which screen opened next and how the
 * pad looks. Each test first seeds the preferences it depends on, such as a stored code or an
 * earlier lock flag, and then starts one screen. A setup screen stores the four digits and hands
 * off to its confirm screen. A confirm screen compares the entry with the stored code and, on a
 * match, switches which lock flags are set. Small helpers find round-pad keys by child position,
 * read the bitmap an ImageView shows and read the resource behind a dot's background.
 */
package quavatec.lock.screen.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.emoji.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.emoji.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.emoji.activity.roundpasscode.RoundPasscodeConfirmActivity;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.emoji.Screens.type;

/** Photo PIN and round PIN setup, with the default photos and shapes that no screen sets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoRoundPinTest {

    /**
     * The application context, used both to seed preferences before a screen starts and to read
     * back what the screen wrote.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup (create, start, resume, visible) and returns it. Unlike
     * Screens.start, it does not idle the main looper afterwards.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The ten digit frames of a round pad: the last ten children, with ids 0..9. */
    private static View roundKey(Activity a, int layoutId, int digit) {
        ViewGroup pad = (ViewGroup) a.findViewById(layoutId);
        // The pad holds 20 children, so digit d is child 10 + d; for example, digit 3 is child 20
        // - 10 + 3 = 13.
        return pad.getChildAt(pad.getChildCount() - 10 + digit);
    }

    private static void typeRound(Activity a, int layoutId, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns the character into its digit. A non-digit gives an index outside the
            // frames; for example, 'a' gives 49, so getChildAt(59) returns null and performClick
            // throws.
            roundKey(a, layoutId, c - '0').performClick();
        }
    }

    private static Bitmap shown(View v) {
        // Throws if the view is not an ImageView, if it has no drawable, or if the drawable is not
        // a BitmapDrawable. The returned bitmap itself may be null, which the photo-slot test
        // relies on.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private static int dotRes(Activity a, int id) {
        // The Robolectric shadow records which resource a drawable was inflated from, so a dot's
        // state is read as pin_code_round_full or pin_code_round_empty without comparing pixels.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends one event at local point (5, 5) with the down time equal to the event time, which
        // is enough for the key's touch listener to see a press or a release.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void photoPinKeysSwapWhileTouchedAndFourDigitsOpenConfirm() {
        PhotoPasscodeActivity a = start(PhotoPasscodeActivity.class, null);
        View one = a.findViewById(R.id.one_button);
        // No photo chosen: each key shows the default mask shape with its digit written over it.
        Bitmap normal = shown(one);
        assertNotNull(normal);
        // The digit label is the key's sibling at index 1 in the same parent, drawn over the mask
        // image.
        assertEquals("1", ((TextView) ((ViewGroup) one.getParent()).getChildAt(1)).getText().toString());
        assertEquals("0", ((TextView) ((ViewGroup) a.findViewById(R.id.zero_button).getParent()).getChildAt(1)).getText().toString());

        touch(one, MotionEvent.ACTION_DOWN);
        Bitmap pressed = shown(one);
        // Only the pressed key swaps its bitmap. assertSame on the untouched key shows the keys
        // share one Bitmap instance, and the same instance comes back after ACTION_UP.
        assertNotSame(normal, pressed);
        assertSame(normal, shown(a.findViewById(R.id.two_button)));
        touch(one, MotionEvent.ACTION_UP);
        assertSame(normal, shown(one));

        // The fourth digit completes the entry, so one call stores the code, starts the confirm
        // screen and finishes this one.
        type(a, "2580");
        assertEquals("2580", PrefUtils.getString(app, "prf_set_photo_pin_code", ""));
        assertEquals(PhotoPasscodeConfirmActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoConfirmWithSameDigitsMakesPhotoPinTheActiveLock() {
        PrefUtils.setString(app, "prf_set_photo_pin_code", "2580");
        // The regular PIN flag is set beforehand so the test can show that a successful photo
        // confirm turns it off.
        PrefUtils.setBoolean(app, "prf_set_regular_pin_lock", true);
        PhotoPasscodeConfirmActivity a = start(PhotoPasscodeConfirmActivity.class, null);
        type(a, "2580");
        assertTrue(PrefUtils.getBoolean(app, "prf_pin_lock_photo", false));
        assertTrue(PrefUtils.getBoolean(app, "prf_set_pin", false));
        // The default is true, so this only passes if the screen actually wrote false, not if the
        // key was left unset.
        assertFalse(PrefUtils.getBoolean(app, "prf_set_regular_pin_lock", true));
        assertEquals("Set Passcode Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoConfirmWithOtherDigitsClearsAndShakesThePad() {
        PrefUtils.setString(app, "prf_set_photo_pin_code", "2580");
        PhotoPasscodeConfirmActivity a = start(PhotoPasscodeConfirmActivity.class, null);
        type(a, "258");
        // After three of four digits, the third dot is already filled and no comparison has
        // happened yet.
        assertEquals(R.drawable.pin_code_round_full, dotRes(a, R.id.pin_code_round3));
        type(a, "1");
        // The fourth, wrong digit triggers the comparison. The mismatch clears the hidden entry
        // field and every dot, and starts an animation on the pad.
        assertEquals("", ((EditText) a.findViewById(R.id.edt_PhotoPinConfirmPass)).getText().toString());
        assertEquals(R.drawable.pin_code_round_empty, dotRes(a, R.id.pin_code_round1));
        assertEquals(R.drawable.pin_code_round_empty, dotRes(a, R.id.pin_code_round4));
        assertNotNull(a.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        assertFalse(PrefUtils.getBoolean(app, "prf_pin_lock_photo", false));
        assertFalse(a.isFinishing());
        // The same screen then accepts the right digits.
        type(a, "2580");
        assertTrue(PrefUtils.getBoolean(app, "prf_pin_lock_photo", false));
    }

    @Test
    public void photoPinClearEmptiesTheEntryAndCancelLeavesWithoutSaving() {
        PhotoPasscodeActivity a = start(PhotoPasscodeActivity.class, null);
        type(a, "12");
        a.findViewById(R.id.txt_Clear).performClick();
        // Clear resets the dots as well as the entry, so the second dot is empty again.
        assertEquals(R.drawable.pin_code_round_empty, dotRes(a, R.id.pin_code_round2));
        // Three digits leave the entry incomplete, so Cancel is pressed before any code could be
        // stored or the confirm screen started.
        type(a, "345");
        a.findViewById(R.id.txt_Cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", PrefUtils.getString(app, "prf_set_photo_pin_code", ""));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void roundPinPutsTenDigitFramesOnACircleAtEachWidth() {
        // At 360dp wide, hdpi (1.5x), xhdpi (2x) and xxhdpi (3x) give 540, 720 and 1080 px, which
        // the widths array expects. Each width has its own table of frame positions in
        // AppConstants.
        String[] qualifiers = {"w360dp-h640dp-hdpi", "w360dp-h640dp-xhdpi", "w360dp-h640dp-xxhdpi"};
        int[] widths = {540, 720, 1080};
        int[] sizes = {75, 135, 210};
        int[][] lefts = {AppConstants.ROUND_LEFT_540, AppConstants.ROUND_LEFT_720, AppConstants.ROUND_LEFT_1080};
        int[][] tops = {AppConstants.ROUND_TOP_540, AppConstants.ROUND_TOP_720, AppConstants.ROUND_TOP_1080};
        for (int w = 0; w < 3; w++) {
            RuntimeEnvironment.setQualifiers(qualifiers[w]);
            RoundPasscodeActivity a = start(RoundPasscodeActivity.class, null);
            RelativeLayout pad = (RelativeLayout) a.findViewById(R.id.rel_round_pin_lock);
            assertEquals(widths[w], pad.getWidth());
            // Ten children come before the ten digit frames; the photo-slot test shows these are
            // the photo slots, with slot d under frame d.
            assertEquals(20, pad.getChildCount());
            double cx = 0, cy = 0;
            for (int d = 0; d < 10; d++) {
                View key = roundKey(a, R.id.rel_round_pin_lock, d);
                assertEquals(d, key.getId());
                assertNotNull(shown(key));
                assertEquals(lefts[w][d], key.getLeft());
                assertEquals(tops[w][d], key.getTop());
                assertEquals(sizes[w], key.getWidth());
                assertTrue(key.getBottom() <= pad.getHeight());
                // Sums the frame centres: the left edge plus half the frame size; at 720 px that
                // is left + 67.5.
                cx += key.getLeft() + sizes[w] / 2.0;
                cy += key.getTop() + sizes[w] / 2.0;
            }
            cx /= 10;
            cy /= 10;
            double r0 = -1;
            for (int d = 0; d < 10; d++) {
                View key = roundKey(a, R.id.rel_round_pin_lock, d);
                // The distance of each frame centre from the mean centre; all ten must stay within
                // 1.5 px of the first one, so the frames lie on one circle.
                double r = Math.hypot(key.getLeft() + sizes[w] / 2.0 - cx, key.getTop() + sizes[w] / 2.0 - cy);
                if (r0 < 0) {
                    r0 = r;
                }
                assertEquals(r0, r, 1.5);
                // Compares each frame with the next one, with 9 wrapping round to 0; neighbours
                // must be a full frame size apart along x or y, so their squares cannot overlap.
                View next = roundKey(a, R.id.rel_round_pin_lock, (d + 1) % 10);
                assertTrue("frames overlap", Math.abs(next.getLeft() - key.getLeft()) >= sizes[w]
                        || Math.abs(next.getTop() - key.getTop()) >= sizes[w]);
            }
            // The circle is centred horizontally: at 720 px, the mean centre x must fall within 1
            // px of 360.
            assertEquals(widths[w] / 2.0, cx, 1.0);
        }
        // a width without a layout of its own (800 px) takes the nearest smaller one (720 px)
        RuntimeEnvironment.setQualifiers("w400dp-h640dp-xhdpi");
        // Starts the screen with no intent, the same as start(..., null), under the 800 px
        // configuration.
        RoundPasscodeActivity a = Robolectric.buildActivity(RoundPasscodeActivity.class).setup().get();
        for (int d = 0; d < 10; d++) {
            assertEquals(AppConstants.ROUND_LEFT_720[d], roundKey(a, R.id.rel_round_pin_lock, d).getLeft());
            assertEquals(135, roundKey(a, R.id.rel_round_pin_lock, d).getWidth());
        }
        typeRound(a, R.id.rel_round_pin_lock, "1905");
        assertEquals("1905", PrefUtils.getString(app, "prf_set_round_pin_code", ""));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RoundPasscodeConfirmActivity.class.getName(), next.getComponent().getClassName());
        // Besides storing the code, the setup screen passes it to the confirm screen in the "Pin"
        // extra.
        assertEquals("1905", next.getStringExtra("Pin"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void roundConfirmWithSameDigitsMakesRoundPinTheActiveLock() {
        // The confirm screen also falls back to the 720 px table at 800 px, as the top of digit 5
        // shows.
        RuntimeEnvironment.setQualifiers("w400dp-h640dp-xhdpi");
        PrefUtils.setString(app, "prf_set_round_pin_code", "1905");
        // The photo lock flag is set first, so the assertion below shows that a round-PIN match
        // clears it. The default of true there means the screen must have written false.
        PrefUtils.setBoolean(app, "prf_pin_lock_photo", true);
        Intent intent = new Intent(app, RoundPasscodeConfirmActivity.class).putExtra("Pin", "1905");
        RoundPasscodeConfirmActivity a = start(RoundPasscodeConfirmActivity.class, intent);
        assertEquals(AppConstants.ROUND_TOP_720[5], roundKey(a, R.id.rel_round_pin_confirm, 5).getTop());
        typeRound(a, R.id.rel_round_pin_confirm, "1905");
        assertTrue(PrefUtils.getBoolean(app, "prf_set_round_shape_pin_lock", false));
        assertTrue(PrefUtils.getBoolean(app, "prf_set_pin", false));
        assertFalse(PrefUtils.getBoolean(app, "prf_pin_lock_photo", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void roundConfirmWithOtherDigitsClearsAndKeepsTheScreen() {
        PrefUtils.setString(app, "prf_set_round_pin_code", "1905");
        Intent intent = new Intent(app, RoundPasscodeConfirmActivity.class).putExtra("Pin", "1905");
        RoundPasscodeConfirmActivity a = start(RoundPasscodeConfirmActivity.class, intent);
        // "1950" differs from "1905" only in the order of the last two digits. The comparison
        // happens once all four are entered, after which the entry and the dots are cleared and
        // the screen stays open.
        typeRound(a, R.id.rel_round_pin_confirm, "1950");
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.edt_round_pin_code)).getText().toString());
        assertEquals(R.drawable.pin_code_round_empty, dotRes(a, R.id.pin_code_round4));
        assertFalse(PrefUtils.getBoolean(app, "prf_set_round_shape_pin_lock", false));
        assertFalse(a.isFinishing());
    }

    @Test
    public void roundPadShowsStoredPhotosMaskedUnderTheirFramesAndLeavesEmptySlotsBlank() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid colour, so any pixel inside the mask shape must carry it.
        photo.eraseColor(0xFF3366CC);
        File file = new File(app.getCacheDir(), "slot1.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, and its quality argument is ignored, so the colour decodes back
        // exactly.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A size of 2 with only index 1 filled leaves slot 0 with no photo. The pad reads these
        // keys from the "preferencename" preferences file.
        app.getSharedPreferences("preferencename", Context.MODE_PRIVATE).edit()
                .putInt("URI_PATH_ARRAY_size", 2)
                .putString("URI_PATH_ARRAY_1", "file://" + file.getAbsolutePath()).apply();
        RoundPasscodeActivity a = start(RoundPasscodeActivity.class, null);
        ViewGroup pad = (ViewGroup) a.findViewById(R.id.rel_round_pin_lock);
        // A slot with no photo holds a BitmapDrawable with a null bitmap rather than some other
        // drawable.
        assertNull(shown(pad.getChildAt(0)));
        // Slot 1 shows the photo cut to heartmask1 (shape position 0): the mask's size, the photo's colour.
        Bitmap mask = new ThemeAssets(app).getHeartMaskBitmap(0);
        Bitmap masked = shown(pad.getChildAt(1));
        // The 40 px photo is scaled to the mask's width before masking.
        assertEquals(mask.getWidth(), masked.getWidth());
        int cx = mask.getWidth() / 2, cy = mask.getHeight() / 2;
        // Checks that the mask is opaque at its centre, so the colour test that follows samples
        // inside the shape.
        assertTrue(Color.alpha(mask.getPixel(cx, cy)) > 0);
        // Compares only the RGB bits, since the mask may leave the centre partly transparent.
        assertEquals(0x3366CC, masked.getPixel(cx, cy) & 0xFFFFFF);
        // Slot 1 sits at the same left edge as the frame for digit 1 (child 11), so the photo lies
        // under its frame.
        assertEquals(pad.getChildAt(11).getLeft(), pad.getChildAt(1).getLeft());
    }
}
