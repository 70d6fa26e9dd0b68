/*
 * Robolectric tests for the shape, button and photo pattern-lock setups, with drawing simulated by
 * touch events on the lock_9_view grid. Nodes are numbered 1 to 9 row by row, and their centres
 * are computed from the grid's laid-out size. Each setup runs set screen, then confirm screen.
 * drawNew checks the three-node refusal, draws the full pattern and returns the intent carrying
 * STR_PATTERN. The test starts the confirm screen with that intent, and a match writes the pattern
 * and its flags to PrefUtils. The Screens helpers start activities, idle the looper, send touches,
 * read the next started activity and answer the gallery pick and crop; the last test checks
 * Lock9View alone through its callback and click listener.
 */
package quavatec.lock.screen.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.emoji.Screens.idle;
import static quavatec.lock.screen.emoji.Screens.lockWindows;
import static quavatec.lock.screen.emoji.Screens.start;
import static quavatec.lock.screen.emoji.Screens.next;
import static quavatec.lock.screen.emoji.Screens.touch;
import static quavatec.lock.screen.emoji.Screens.pickAndCrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.emoji.activity.buttonpattern.ButtonPatternLockConfirmActivity;
import quavatec.lock.screen.emoji.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.emoji.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.emoji.activity.photopattern.PhotoPatternConfirmActivity;
import quavatec.lock.screen.emoji.activity.photopattern.PhotoPatternLockActivity;
import quavatec.lock.screen.emoji.activity.shapepattern.PatternLockConfirmActivity;
import quavatec.lock.screen.emoji.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.emoji.adapter.CustomViewPager;
import quavatec.lock.screen.emoji.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.emoji.utils.Lock9View;
import quavatec.lock.screen.emoji.utils.LockStateHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

/** Shape, button and photo pattern setup, each drawn with touch events over the 3x3 grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PatternScreensTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Column is (node - 1) % 3, and the centre lies at (column + 0.5) thirds of the width. Node 6
     * is in column 2, so at 2.5/3 of the width: 300 on a 360-wide grid.
     */
    private static float cx(View grid, int node) {
        return ((node - 1) % 3 + 0.5f) * grid.getWidth() / 3f;
    }

    /**
     * Row is (node - 1) / 3 with integer division, so node 7 is in row 2 and its centre lies at
     * 2.5/3 of the height.
     */
    private static float cy(View grid, int node) {
        return ((node - 1) / 3 + 0.5f) * grid.getHeight() / 3f;
    }

    /** Touches down on the first node, drags through the gap to each next node's centre, lifts. */
    private static void draw(Activity activity, String nodes) {
        View grid = activity.findViewById(R.id.lock_9_view);
        // A zero width would mean the grid is not laid out yet, and every computed point would
        // collapse to the corner.
        assertTrue(grid.getWidth() > 0);
        // Nodes are single digits 1 to 9; subtracting '0' turns the character '5' into 5.
        int last = nodes.charAt(0) - '0';
        touch(grid, MotionEvent.ACTION_DOWN, cx(grid, last), cy(grid, last));
        for (char c : nodes.substring(1).toCharArray()) {
            int node = c - '0';
            // Each step first moves to the midpoint between the two centres and then onto the next
            // centre, so the grid gets a continuous drag instead of a jump.
            touch(grid, MotionEvent.ACTION_MOVE, (cx(grid, last) + cx(grid, node)) / 2, (cy(grid, last) + cy(grid, node)) / 2);
            touch(grid, MotionEvent.ACTION_MOVE, cx(grid, node), cy(grid, node));
            last = node;
        }
        touch(grid, MotionEvent.ACTION_UP, cx(grid, last), cy(grid, last));
        // Idling lets work posted from the finish callback, such as toasts and activity starts,
        // run before the caller checks.
        idle();
    }

    /** A pattern of 3 nodes is refused; one of 4 or more goes on with it as "STR_PATTERN". */
    private static Intent drawNew(Activity set, String pattern, Class<?> confirm) {
        // Only the first three nodes, for example "123" of "1235", which the set screen refuses
        // with a toast and without leaving.
        draw(set, pattern.substring(0, 3));
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        draw(set, pattern);
        // next returns the started intent after checking that it targets the confirm class.
        Intent intent = next(set, confirm);
        assertEquals(pattern, intent.getStringExtra("STR_PATTERN"));
        return intent;
    }

    @Test
    public void shapePatternTooShortWrongThenSameBecomesTheLock() {
        // The button-pattern flag is set beforehand so the test can see a successful shape setup
        // clear it.
        PrefUtils.setInt(ctx, "prf_selected_pinlock_shape_position", 3);
        PrefUtils.setBoolean(ctx, "prf_set_button_pattern_lock", true);
        Intent toConfirm = drawNew(start(PatternLockSetActivity.class, null), "1235", PatternLockConfirmActivity.class);

        PatternLockConfirmActivity confirm = start(PatternLockConfirmActivity.class, toConfirm);
        // "1236" differs from "1235" only in its last node, and that is enough to be rejected.
        draw(confirm, "1236");
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        // After a mismatch, the shape flag has not been written.
        assertFalse(PrefUtils.getBoolean(ctx, "prf_set_shape_pattern_lock", false));

        draw(confirm, "1235");
        assertTrue(confirm.isFinishing());
        assertEquals("Set Pattern Successfully ", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefUtils.getBoolean(ctx, "prf_set_pin", false));
        assertTrue(PrefUtils.getBoolean(ctx, "prf_set_shape_pattern_lock", false));
        assertFalse(PrefUtils.getBoolean(ctx, "prf_set_button_pattern_lock", true));
        assertEquals("1235", PrefUtils.getString(ctx, "prf_shape_pattern_style", ""));

        // on the lock, a tap between the nodes of the pattern page leaves the swipe back to the slide page working
        LockStateHelper.init(ctx);
        // The lock service is made to show its window: the lock is marked on, overlays are
        // allowed, and the service is started.
        LockStateHelper.setBoolean("ISLOCK", true);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        idle();
        // The first lock window holds the pager with the slide and pattern pages.
        CustomViewPager pager = lockWindows().get(0).findViewById(R.id.pager);
        // A left-to-right swipe moves to page 0.
        swipe(pager, 0.1f, 0.9f);
        assertEquals(0, pager.getCurrentItem());
        View grid = pager.findViewById(R.id.lock_9_view);
        // The tap lands between nodes 1 and 2 and links no node, so the grid's click listener, the
        // one that stops the pager, does not fire.
        touch(grid, MotionEvent.ACTION_DOWN, (cx(grid, 1) + cx(grid, 2)) / 2, cy(grid, 1));
        touch(grid, MotionEvent.ACTION_UP, (cx(grid, 1) + cx(grid, 2)) / 2, cy(grid, 1));
        swipe(pager, 0.9f, 0.1f);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Drags across the top of the pager, from and to the given shares of its width. */
    private static void swipe(View pager, float from, float to) {
        // The drag runs 5 px below the top edge in ten equal steps; from 0.1 to 0.9 of the width,
        // step 5 lands at 0.5 of the width.
        touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() * from, 5);
        for (int step = 1; step <= 10; step++) {
            touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() * (from + (to - from) * step / 10), 5);
        }
        touch(pager, MotionEvent.ACTION_UP, pager.getWidth() * to, 5);
        // Idling lets the pager's settling work run before its current item is read.
        idle();
    }

    @Test
    public void shapePatternResetStartsOver() {
        // The confirm screen is started directly with a ready-made intent, without going through
        // the set screen first.
        Intent toConfirm = new Intent().putExtra("STR_PATTERN", "1478");
        PatternLockConfirmActivity confirm = start(PatternLockConfirmActivity.class, toConfirm);
        confirm.findViewById(R.id.txt_ResetPattern).performClick();
        next(confirm, PatternLockSetActivity.class);
        // After the reset, no shape pattern is stored.
        assertEquals("", PrefUtils.getString(ctx, "prf_shape_pattern_style", ""));
    }

    @Test
    public void buttonPatternResetThenSameBecomesTheLock() {
        PrefUtils.setInt(ctx, "prf_selected_pinlock_button_position", 20);
        Intent toConfirm = drawNew(start(ButtonPatternSetActivity.class, null), "74123", ButtonPatternLockConfirmActivity.class);

        ButtonPatternLockConfirmActivity confirm = start(ButtonPatternLockConfirmActivity.class, toConfirm);
        // "7412" is a four-node prefix of the pattern, and it is still a mismatch.
        draw(confirm, "7412");
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.txt_ButtonResetPattern).performClick();
        next(confirm, ButtonPatternSetActivity.class);

        // The same intent is reused, because the reset left the earlier confirm screen.
        confirm = start(ButtonPatternLockConfirmActivity.class, toConfirm);
        draw(confirm, "74123");
        assertTrue(confirm.isFinishing());
        assertTrue(PrefUtils.getBoolean(ctx, "prf_set_button_pattern_lock", false));
        // A successful button setup clears the shape flag.
        assertFalse(PrefUtils.getBoolean(ctx, "prf_set_shape_pattern_lock", true));
        assertEquals("74123", PrefUtils.getString(ctx, "prf_button_pattern_style", ""));
    }

    /** Taps a dot image, answers the gallery pick with the photo and runs the crop screen. */
    private void choosePhoto(PatternLockImageSetActivity set, int dot, File photo) {
        set.findViewById(dot).performClick();
        pickAndCrop(set, photo);
        idle();
    }

    @Test
    public void photoPatternNeedsBothPhotosThenSetAndConfirm() throws Exception {
        // A 120x90 magenta PNG is written to the cache directory and serves as the photo
        // pickAndCrop answers with.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File photo = new File(ctx.getCacheDir(), "gallery_photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ActivityController<PatternLockImageSetActivity> controller = Robolectric.buildActivity(PatternLockImageSetActivity.class).setup();
        PatternLockImageSetActivity set = controller.get();
        // With neither photo chosen, done refuses.
        set.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());

        // the screen is made anew while the gallery is open: the photo still goes to the normal dot
        set.findViewById(R.id.img_Normal).performClick();
        // Recreating the activity while the pick is pending means it must keep which dot was
        // tapped across the rebuild.
        set = controller.recreate().get();
        pickAndCrop(set, photo);
        // The stored URI for the normal dot uses the file scheme.
        assertTrue(PrefUtils.getString(ctx, "prf_selected_uri_normal", "").startsWith("file:"));
        View done = set.findViewById(R.id.btn_done);
        done.performClick();
        // One photo is still not enough, so the screen stays.
        assertFalse(set.isFinishing());
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());

        choosePhoto(set, R.id.img_Pressed, photo);
        // The pressed URI's path names a file that exists.
        assertTrue(new File(Uri.parse(PrefUtils.getString(ctx, "prf_selected_uri_pressed", "")).getPath()).isFile());
        done.performClick();
        // With both photos chosen, done moves on to the photo pattern set screen.
        next(set, PhotoPatternLockActivity.class);

        Intent toConfirm = drawNew(start(PhotoPatternLockActivity.class, null), "95147", PhotoPatternConfirmActivity.class);
        PhotoPatternConfirmActivity confirm = start(PhotoPatternConfirmActivity.class, toConfirm);
        draw(confirm, "95147");
        assertTrue(confirm.isFinishing());
        assertTrue(PrefUtils.getBoolean(ctx, "prf_set_photo_pattern_lock", false));
        assertEquals("95147", PrefUtils.getString(ctx, "prf_photo_pattern_style", ""));
    }

    @Test
    public void gridLinksEachNodeOnceAndOnlyReportsLinkedNodes() {
        PatternLockSetActivity set = start(PatternLockSetActivity.class, null);
        final Lock9View grid = set.findViewById(R.id.lock_9_view);
        final List<String> drawn = new ArrayList<>();
        final int[] clicks = {0};
        // Every finished pattern the grid reports is collected in order.
        grid.setCallBack(new Lock9View.Lock9PatternCallback() {
            @Override
            public void onFinish(String password) {
                drawn.add(password);
            }
        });
        // the lock screen stops its pager on this click when a drag links its first node
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts drags whose first node got linked.
                clicks[0]++;
            }
        });

        // going back over node 1 does not link it again
        draw(set, "12135");
        // a drag that starts and ends between nodes links nothing and reports nothing
        touch(grid, MotionEvent.ACTION_DOWN, (cx(grid, 1) + cx(grid, 2)) / 2, cy(grid, 1));
        touch(grid, MotionEvent.ACTION_UP, (cx(grid, 4) + cx(grid, 5)) / 2, cy(grid, 4));
        // a cancelled drag reports nothing
        touch(grid, MotionEvent.ACTION_DOWN, cx(grid, 9), cy(grid, 9));
        // The down event has already linked node 9, so this drag counts as a click but is never
        // reported.
        touch(grid, MotionEvent.ACTION_CANCEL, cx(grid, 8), cy(grid, 8));
        // nodes passed between two move events (the event's history) are linked too
        long now = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, cx(grid, 3), cy(grid, 3));
        // The event starts at node 6, and addBatch moves it to node 9, putting 6 into the history.
        // Together with the up event on node 8, this makes "3698".
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cx(grid, 6), cy(grid, 6), 0);
        move.addBatch(now + 5, cx(grid, 9), cy(grid, 9), 1f, 1f, 0);
        grid.dispatchTouchEvent(move);
        touch(grid, MotionEvent.ACTION_UP, cx(grid, 8), cy(grid, 8));

        assertEquals("[1235, 3698]", drawn.toString());
        // Three drags linked a first node: "12135", the cancelled one and "3698". The drag that
        // began between nodes did not count.
        assertEquals(3, clicks[0]);
    }
}
