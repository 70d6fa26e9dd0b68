/*
 * Robolectric tests for the lock window that NewLockscreenViewService adds. Each test writes
 * settings, starts the service, then taps or drags views in its window to check what it shows and
 * when it goes away. startLock keeps the service controller and window root in fields; v looks
 * views up under that root, and locked reports whether the root is still attached, so a removed
 * window means unlocked. Tests that loop over lock kinds clear the preferences and restore ISLOCK
 * before each start. The last two tests go through the overlay permission request.
 */
package quavatec.lock.screen.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.emoji.Screens.lockWindows;
import static quavatec.lock.screen.emoji.Screens.touch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import quavatec.lock.screen.emoji.activity.PermissionActivity;
import quavatec.lock.screen.emoji.activity.SettingActivity;
import quavatec.lock.screen.emoji.adapter.CustomViewPager;
import quavatec.lock.screen.emoji.serviceUtils.LockScreenService;
import quavatec.lock.screen.emoji.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.LockStateHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

/**
 * The lock window: the service is started with the lock on and values stored in PrefUtils, and
 * its window is found through the WindowManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockServiceTest {

    private Application app;
    private View root;
    private ServiceController<NewLockscreenViewService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // LockStateHelper is initialised before ISLOCK is turned on, so every test starts with the
        // lock switched on.
        LockStateHelper.init(app);
        LockStateHelper.setBoolean("ISLOCK", true);
        // Overlays are allowed by default; the permission tests turn this off first.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        // Runs everything posted to the main looper, so window additions and removals are done
        // before a check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock window among the windows (activities add theirs too), or null. */
    private View lockWindow() {
        idle();
        // Only the first lock window is taken; the screen-off test separately checks that there is
        // exactly one.
        List<View> windows = lockWindows();
        return windows.isEmpty() ? null : windows.get(0);
    }

    /** Starts the service and returns the root of the window it added (null if none). */
    private View startLock() {
        // Uses startId 1; the time and date test later sends a second start command to the same
        // controller with startId 2.
        service = Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        root = lockWindow();
        return root;
    }

    private boolean locked() {
        idle();
        // Compares with the root saved by startLock, so it turns false once that window is
        // removed, which is how an unlock shows in these tests.
        return lockWindows().contains(root);
    }

    private <T extends View> T v(int id) {
        return root.findViewById(id);
    }

    private void set(String key, boolean value) {
        PrefUtils.setBoolean(app, key, value);
    }

    private void set(String key, int value) {
        PrefUtils.setInt(app, key, value);
    }

    private void set(String key, String value) {
        PrefUtils.setString(app, key, value);
    }

    private String photoUri(int color) throws Exception {
        // The file name carries the colour, so different colours give different files and a
        // repeated colour overwrites its own file.
        File file = new File(app.getCacheDir(), "photo" + color + ".png");
        // A solid 40x40 bitmap saved as lossless PNG, read back by the screens through the URI.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private void clickAll(int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }

    /** The digit images of the round and polygon pads are added with the ids 0..9. */
    private void clickDigits(ViewGroup pad, String digits) {
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                View child = pad.getChildAt(i);
                // c - '0' turns a digit character into the view id. Non-clickable photo views
                // share the ids 0..9, so only the clickable button is pressed, and the first match
                // ends the search for that digit.
                if (child.getId() == c - '0' && child.isClickable()) {
                    child.performClick();
                    break;
                }
            }
        }
    }

    /** Drags over the nodes ("1".."9") of a 3x3 pattern grid, through each centre. */
    private static void draw(View grid, String nodes) {
        // Cell sizes come from the laid-out grid, so draw only works after layout gives it a
        // non-zero size.
        float w = grid.getWidth() / 3f, h = grid.getHeight() / 3f;
        for (int i = 0; i < nodes.length(); i++) {
            // Nodes '1'..'9' become index 0..8, with column index % 3 and row index / 3; for
            // example '6' is index 5, column 2, row 1, touched at (2.5w, 1.5h).
            int node = nodes.charAt(i) - '1';
            // Only the first node is ACTION_DOWN; the rest are moves within the same gesture.
            touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (node % 3 + 0.5f) * w, (node / 3 + 0.5f) * h);
        }
        // Lifts below the grid's bottom edge, outside every cell.
        touch(grid, MotionEvent.ACTION_UP, grid.getWidth() / 2f, grid.getHeight() + 10f);
    }

    /** The panels of the passcode page; exactly one of them is visible for a lock kind. */
    private static final int[] PANELS = {R.id.rel_main_layout, R.id.rel_PatternLock, R.id.rel_ButtonPatternLock,
            R.id.rel_PhotoPatternLock, R.id.rel_photoPinLock, R.id.rel_round_Pinlayout, R.id.rel_polygon_Pinlayout};

    private void assertOnlyPanel(int panel) {
        for (int id : PANELS) {
            // The panel's resource name is the failure message, so a failure names the panel whose
            // visibility was wrong.
            assertEquals(app.getResources().getResourceEntryName(id), id == panel,
                    root.findViewById(id).getVisibility() == View.VISIBLE);
        }
        // The recovery panel stays hidden until a forgot link is tapped.
        assertEquals(View.GONE, root.findViewById(R.id.rel_forgetpwd).getVisibility());
    }

    private static int dotRes(View dot) {
        // Robolectric's shadow reports the resource id the dot's background was inflated from.
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }

    @Test
    public void slidePageShowsTimeDateNameAndFramedPhoto() throws Exception {
        set("prf_is_set_datetime", true);
        set("prf_set_color_code", Color.RED);
        set("prf_set_date_font_name", AppConstants.FONT_PATHS[1]);
        set("prf_set_dis_lock_name", "Alice");
        set("prf_set_name_color", Color.BLUE);
        set("prf_set_name_font_style", AppConstants.FONT_PATHS[2]);
        set("prf_selected_uri", photoUri(Color.GREEN));
        set("prf_selected_frame_position", 1);
        // Non-null means the service added its window.
        assertNotNull(startLock());

        CustomViewPager pager = v(R.id.pager);
        // The window opens on page 1; page 0 is the page the swipe test drags to.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(((ImageView) v(R.id.imgview_main_background)).getDrawable());
        TextView time = v(R.id.txtview_time), date = v(R.id.txtview_date), name = v(R.id.txt_Shimmer);
        // Two digits, a colon, two digits, then anything, which fits both HH:mm and hh:mm a.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d.*"));
        assertTrue(date.getText().length() > 0);
        assertEquals(Color.RED, time.getCurrentTextColor());
        assertEquals(Color.RED, date.getCurrentTextColor());
        // Under Robolectric the stored font path comes back as the typeface's family name.
        assertEquals(AppConstants.FONT_PATHS[1], shadowOf(time.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Alice", name.getText().toString());
        assertEquals(Color.BLUE, name.getCurrentTextColor());
        assertEquals(AppConstants.FONT_PATHS[2], shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(((ShimmerFrameLayout) v(R.id.shimmerFrameLayout)).isAnimationStarted());
        ImageView photo = v(R.id.imageview_service_mask);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The photo at the stored URI ends up as a bitmap in the mask view.
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

        // each TIME_TICK rewrites the time and date
        time.setText("");
        // Emptying both views first proves that the broadcast rewrote them.
        date.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(time.getText().length() > 0);
        assertTrue(date.getText().length() > 0);

        // the screen locks again while the service runs: one TIME_TICK receiver stays registered
        service.startCommand(0, 2);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
    }

    @Test
    public void slidePageWithoutDateTimeOrPhotoKeepsThemHidden() {
        assertNotNull(startLock());
        // With the date-time switch off, the time view stays empty and the photo view stays gone,
        // while the shimmer still runs.
        assertEquals("", ((TextView) v(R.id.txtview_time)).getText().toString());
        assertEquals(View.GONE, v(R.id.imageview_service_mask).getVisibility());
        assertTrue(((ShimmerFrameLayout) v(R.id.shimmerFrameLayout)).isAnimationStarted());
    }

    @Test
    public void withoutLockKindSwipingToTheOtherPageUnlocks() {
        assertNotNull(startLock());
        CustomViewPager pager = v(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.beginFakeDrag());
        // Dragging right by 80% of the width lands on page 0, and with no lock kind set that
        // removes the window.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(locked());

        // with a PIN set, the other page is the passcode page and swiping there keeps the lock
        set("prf_set_pin", true);
        set("prf_set_regular_pin_lock", true);
        // startLock builds a new service and replaces the root and service fields.
        startLock();
        pager = v(R.id.pager);
        // With a PIN set, page 0 is the passcode page and shows the regular PIN panel.
        pager.setCurrentItem(0);
        assertTrue(locked());
        assertEquals(View.VISIBLE, v(R.id.rel_main_layout).getVisibility());
    }

    @Test
    public void regularPinWithButtonOrShapeKeys() {
        for (String keys : new String[]{"prf_is_set_button_pin_lock", "prf_is_set_shape_pin_lock"}) {
            // commit writes at once, so the next start reads only the settings written below.
            app.getSharedPreferences("emoji_lock_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            // ISLOCK is set again after each clear, as setUp does.
            LockStateHelper.setBoolean("ISLOCK", true);
            set("prf_set_pin", true);
            set("prf_set_regular_pin_lock", true);
            set(keys, true);
            set("prf_selected_pinlock_button_position", 2);
            set("prf_selected_pinlock_shape_position", 3);
            set("prf_set_pin_code", "1590");
            startLock();
            assertOnlyPanel(R.id.rel_main_layout);
            // In both key kinds the keys get a state-list background, with separate images per
            // state.
            assertTrue(keys, v(R.id.five_button).getBackground() instanceof StateListDrawable);

            clickAll(R.id.one_button, R.id.five_button);
            assertEquals(R.drawable.pin_code_round_full, dotRes(v(R.id.pin_code_round2)));
            // After two digits, one delete leaves even dot 1 empty, so delete clears the whole
            // entry.
            clickAll(R.id.login_access_code_delete);
            assertEquals(R.drawable.pin_code_round_empty, dotRes(v(R.id.pin_code_round1)));

            // 1234 differs from 1590, so the fourth digit triggers the check: the pad shakes, the
            // field and dots are emptied, and the lock stays.
            clickAll(R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button);
            assertNotNull(v(R.id.activity_login_pad_table_layout).getAnimation());
            assertTrue(locked());
            assertEquals("", ((EditText) v(R.id.edt_pass)).getText().toString());
            assertEquals(R.drawable.pin_code_round_empty, dotRes(v(R.id.pin_code_round4)));

            // The stored code removes the window for both key kinds.
            clickAll(R.id.one_button, R.id.five_button, R.id.nine_button, R.id.zero_button);
            assertFalse(keys, locked());
        }
    }

    @Test
    public void photoPinShowsMaskedPhotosAndChecksTheCode() throws Exception {
        set("prf_set_pin", true);
        set("prf_pin_lock_photo", true);
        set("prf_selected_uri_normal_pin", photoUri(Color.YELLOW));
        set("prf_set_photo_pin_code", "2468");
        startLock();
        assertOnlyPanel(R.id.rel_photoPinLock);
        assertNotNull(((ImageView) v(R.id.seven_button_img)).getDrawable());

        // 2469 differs from 2468 only in the last digit and is rejected at four digits.
        clickAll(R.id.two_button_img, R.id.four_button_img, R.id.six_button_img, R.id.nine_button_img);
        assertNotNull(v(R.id.login_pad_table_layout).getAnimation());
        assertTrue(locked());
        assertEquals("", ((EditText) v(R.id.edt_PhotoPinPass)).getText().toString());

        clickAll(R.id.two_button_img, R.id.four_button_img, R.id.six_button_img, R.id.eight_button_img);
        assertFalse(locked());
    }

    @Test
    public void roundAndPolygonPinsPlaceTenDigitsAndCheckTheCode() throws Exception {
        // Per kind: its on flag, its code key, the name of its photo list in the second
        // preferences file, and its shape position key.
        String[][] kinds = {
                {"prf_set_round_shape_pin_lock", "prf_set_round_pin_code", "URI_PATH_ARRAY",
                        "prf_selected_roundpinlock_shape_position"},
                {"prf_set_polygon_shape_pin_lock", "prf_set_polygon_pin_code", "POLYGON_URI_PATH_ARRAY",
                        "prf_selected_polygonpinlock_shape_position"}};
        int[] panels = {R.id.rel_round_Pinlayout, R.id.rel_polygon_Pinlayout};
        int[] dots = {R.id.round_pin_code_round1, R.id.polygon_pin_code_round1};
        String photo = photoUri(Color.MAGENTA);
        for (int k = 0; k < 2; k++) {
            // the polygon pad on a width without a layout of its own: 800 px takes the 720 px one
            if (k == 1) RuntimeEnvironment.setQualifiers("w400dp-h640dp-xhdpi");
            // The qualifier change comes before this start, so the polygon layout chosen for that
            // width is the one inflated.
            app.getSharedPreferences("emoji_lock_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            LockStateHelper.setBoolean("ISLOCK", true);
            set("prf_set_pin", true);
            set(kinds[k][0], true);
            set(kinds[k][1], "3701");
            set(kinds[k][3], 2);
            // the photo list of the round/polygon pads: slot 4 has no photo
            SharedPreferences.Editor list = app.getSharedPreferences("preferencename", Context.MODE_PRIVATE).edit();
            list.putInt(kinds[k][2] + "_size", 10);
            for (int i = 0; i < 10; i++) {
                if (i != 4) list.putString(kinds[k][2] + "_" + i, photo);
            }
            list.commit();
            startLock();
            assertOnlyPanel(panels[k]);
            ViewGroup pad = v(panels[k]);
            int photos = 0, buttons = 0;
            for (int i = 0; i < pad.getChildCount(); i++) {
                View child = pad.getChildAt(i);
                if (child.getId() >= 0 && child.getId() <= 9) {
                    // Every digit view, button or photo, is laid out 135 px wide.
                    assertEquals(135, child.getWidth());
                    // Buttons are the clickable views; the non-clickable ones are photo images,
                    // counted only when they hold a bitmap.
                    if (child.isClickable()) buttons++;
                    else if (((ImageView) child).getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap() != null) photos++;
                }
            }
            assertEquals(10, buttons);
            // Ten buttons, but only nine photos, because slot 4 was skipped.
            assertEquals(9, photos);

            clickDigits(pad, "37");
            assertEquals(R.drawable.pin_code_round_full, dotRes(v(dots[k])));
            // 3700 makes four digits and is wrong: the pad shakes, the lock stays and the first
            // dot empties again.
            clickDigits(pad, "00");
            assertNotNull(pad.getAnimation());
            assertTrue(locked());
            assertEquals(R.drawable.pin_code_round_empty, dotRes(v(dots[k])));

            // The stored 3701 unlocks both pads.
            clickDigits(pad, "3701");
            assertFalse(kinds[k][0], locked());
        }
    }

    @Test
    public void shapeButtonAndPhotoPatterns() {
        // Per kind: its on flag and the key of its stored pattern, kept as the node digits in
        // drawing order.
        String[][] kinds = {
                {"prf_set_shape_pattern_lock", "prf_shape_pattern_style"},
                {"prf_set_button_pattern_lock", "prf_button_pattern_style"},
                {"prf_set_photo_pattern_lock", "prf_photo_pattern_style"}};
        int[][] ids = {
                {R.id.rel_PatternLock, R.id.lock_9_view, R.id.txtViewShapeWPattern},
                {R.id.rel_ButtonPatternLock, R.id.buttonlock_9_view, R.id.txtViewButtonWPattern},
                {R.id.rel_PhotoPatternLock, R.id.Photolock_9_view, R.id.txtViewPhotoWPattern}};
        for (int k = 0; k < 3; k++) {
            app.getSharedPreferences("emoji_lock_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            LockStateHelper.setBoolean("ISLOCK", true);
            set("prf_set_pin", true);
            set(kinds[k][0], true);
            set(kinds[k][1], "14789");
            startLock();
            assertOnlyPanel(ids[k][0]);
            View grid = v(ids[k][1]);
            CustomViewPager pager = v(R.id.pager);

            // 1-2-3-6-9 traces the top row and the right column, not the stored 1-4-7-8-9.
            draw(grid, "12369");
            TextView hint = v(ids[k][2]);
            assertEquals("Wrong Pattern", hint.getText().toString());
            // the hint goes after two seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals("", hint.getText().toString());
            assertTrue(locked());
            assertEquals(1, pager.getCurrentItem());

            // The stored pattern removes the window for each of the three kinds.
            draw(grid, "14789");
            assertFalse(kinds[k][0], locked());
        }
    }

    @Test
    public void forgotPasswordOnEachKindShowsRecoveryAndTheStoredPasswordUnlocks() {
        String[] kinds = {"prf_set_regular_pin_lock", "prf_pin_lock_photo", "prf_set_round_shape_pin_lock",
                "prf_set_polygon_shape_pin_lock", "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock",
                "prf_set_photo_pattern_lock"};
        // Per kind: its own panel and its forgot link.
        int[][] ids = {
                {R.id.rel_main_layout, R.id.forget_password},
                {R.id.rel_photoPinLock, R.id.txt_photopin_forget_pwd},
                {R.id.rel_round_Pinlayout, R.id.round_forget_pwd},
                {R.id.rel_polygon_Pinlayout, R.id.polygon_forget_pwd},
                {R.id.rel_PatternLock, R.id.txt_shapepatt_forget_pwd},
                {R.id.rel_ButtonPatternLock, R.id.txt_buttonpatt_forget_pwd},
                {R.id.rel_PhotoPatternLock, R.id.txt_photopatt_forget_pwd}};
        for (int k = 0; k < kinds.length; k++) {
            app.getSharedPreferences("emoji_lock_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            LockStateHelper.setBoolean("ISLOCK", true);
            set("prf_set_pin", true);
            set(kinds[k], true);
            set("prf_set_forget_password", "Rosebud");
            startLock();
            // The link hides the kind's own panel and shows the shared recovery panel.
            clickAll(ids[k][1]);
            assertEquals(kinds[k], View.GONE, v(ids[k][0]).getVisibility());
            assertEquals(kinds[k], View.VISIBLE, v(R.id.rel_forgetpwd).getVisibility());

            EditText password = v(R.id.edt_password);
            // the recovery password is compared exactly, case included
            password.setText("rosebud");
            clickAll(R.id.btn_confirm);
            assertTrue(locked());
            password.setText("Rosebud");
            clickAll(R.id.btn_confirm);
            assertFalse(kinds[k], locked());
        }
        // with no recovery password stored, an empty entry keeps the lock
        set("prf_set_forget_password", "");
        // Preferences from the last pass of the loop are still in place, so the photo pattern kind
        // is on and its forgot link is the one tapped.
        startLock();
        clickAll(R.id.txt_photopatt_forget_pwd, R.id.btn_confirm);
        assertTrue(locked());
    }

    @Test
    public void withoutOverlayPermissionAsksForItAndShowsTheLockOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        set("prf_is_set_datetime", true);
        // Without the permission no window is added, and PermissionActivity is started instead.
        assertNull(startLock());
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());

        // setup runs the activity through its start, where it asks for the overlay settings screen
        // for a result.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, asked).setup();
        Activity activity = controller.get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The request names this app's package, so the settings screen opens on this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // the user comes back without granting it: no lock yet
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(lockWindow());
        assertTrue(activity.isFinishing());

        // A fresh PermissionActivity built from the same intent asks again.
        activity = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The permission is granted before RESULT_OK is delivered.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        root = lockWindow();
        assertNotNull(root);
        // prf_is_set_datetime was set, so a filled time shows the slide page was set up after the
        // grant.
        assertTrue(((TextView) v(R.id.txtview_time)).getText().length() > 0);
        assertTrue(locked());
    }

    @Test
    public void screenOffsBeforeTheGrantLeaveExactlyOneLockWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        // The lock starts off so that the settings switch turns it on; the click starts
        // LockScreenService, whose intent is then run here by hand.
        LockStateHelper.setBoolean("ISLOCK", false);
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_lock).performClick();
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceController<NewLockscreenViewService> lock = null;
        Intent asked = null;
        for (int i = 1; i <= 3; i++) {
            // Each screen-off starts NewLockscreenViewService again.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
            Intent start = shadowOf(app).getNextStartedService();
            // One controller, and so one service instance, receives all three start commands, with
            // startIds 1, 2 and 3.
            if (lock == null) lock = Robolectric.buildService(NewLockscreenViewService.class, start).create();
            lock.withIntent(start).startCommand(0, i);
            asked = shadowOf(app).getNextStartedActivity();
            // Every attempt made without the permission asks for it again.
            assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
            if (i == 1) {
                // the user comes back from the system settings without granting
                Activity activity = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                        Activity.RESULT_CANCELED, null);
            }
            assertNull(lockWindow());
        }

        Activity activity = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        // After a single grant, the three earlier requests together must leave exactly one lock
        // window.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, lockWindows().size());
    }
}
