/*
 * Static helpers shared by the screen tests. They start an activity and let its delayed work run,
 * tap PIN digits by view id, send touches at chosen points, and collect the lock windows added to
 * the WindowManager. They also check which activity was started next, and complete a gallery pick
 * plus crop round trip. The private constructor keeps the class from being instantiated.
 */
package quavatec.lock.screen.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.time.Duration;

import quavatec.lock.screen.emoji.ImageCropper.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: starting a screen, letting it settle, touching it, where it went. */
final class Screens {

    /**
     * Prevents instances; every member is static.
     */
    private Screens() {
    }

    /** The digit keys 0 to 9 of the PIN pads, in that order. */
    static final int[] DIGIT_KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button,
            R.id.three_button, R.id.four_button, R.id.five_button, R.id.six_button,
            R.id.seven_button, R.id.eight_button, R.id.nine_button};

    static void idle() {
        // Advances the main looper's clock by two seconds and runs whatever falls due in that
        // window, so posted and delayed tasks finish before a test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling right after setup lets the screen's posted layout work and delayed tasks run, so
        // callers can read sizes and positions at once.
        idle();
        return activity;
    }

    /** Taps the digits on the activity's PIN pad. */
    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // The character indexes DIGIT_KEYS, so "2580" taps two_button, five_button,
            // eight_button and zero_button. A non-digit character throws
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(DIGIT_KEYS[c - '0']).performClick();
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // x and y are in the view's own coordinates. The down time equals the event time, so a
        // DOWN, MOVE and UP sequence reads as one quick gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch has returned.
        event.recycle();
    }

    /** The lock service's windows (those that hold the lock pager) among the windows of the WindowManager. */
    static List<View> lockWindows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            // Keeps only the window views that contain the pager id; any other window the
            // WindowManager holds is ignored.
            if (view.findViewById(R.id.pager) != null) windows.add(view);
        }
        return windows;
    }

    /** The screen that the activity opened next, which must be of the expected class; the activity finished. */
    static Intent next(Activity from, Class<?> expected) {
        // Takes the oldest started intent off the shadow's queue, so each call sees the next
        // start. If nothing was started, intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return intent;
    }

    /** Answers the gallery pick that the activity just asked for with the photo, and runs the crop screen on it. */
    static void pickAndCrop(Activity activity, File photo) {
        ShadowActivity shadow = shadowOf(activity);
        // The pick must be the oldest pending request for a result, so call this right after the
        // tap that asks for a photo.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivering the picked file's URI is what makes the activity start its crop request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop request must use request code 203; the crop screen runs as a separate activity
        // with the intent it was given.
        assertEquals(203, crop.requestCode);
        CropImageActivity cropScreen = start(CropImageActivity.class, crop.intent);
        cropScreen.findViewById(R.id.crop_btn_done).performClick();
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // The crop screen's result intent is handed back as the answer to the crop request,
        // completing the flow the activity started.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropShadow.getResultIntent());
    }
}
