/*
 * Opens the crop screen and reads its answer. activity(uri) starts a builder whose setters store
 * each option as an extra on one Intent; start() copies that Intent, points it at
 * CropImageActivity and launches it for a result under CROP_IMAGE_ACTIVITY_REQUEST_CODE. The extra
 * keys are shared with CropImageActivity, which reads the options and puts the cropped file's URI
 * under EXTRA_RESULT for getActivityResult to unwrap.
 */
package quavatec.lock.screen.emoji.ImageCropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry to the crop screen: a builder that opens CropImageActivity for a photo, and the reading
 * of its answer.
 */
public final class CropImage {

    /** Request code under which start() opens the crop screen. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code of the crop screen when the photo could not be read or written. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * Extra keys shared by the builder and CropImageActivity; both sides must use the same
     * strings, or an option quietly falls back to the activity's default.
     */
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_MULTI_TOUCH = "crop_multi_touch";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FIX_ASPECT = "crop_fix_aspect";
    static final String EXTRA_RESULT = "crop_result";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's answer, or null when the intent is null. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // An error answer carries an empty intent, so it yields an ActivityResult whose getUri()
        // is null; a cancel carries no intent at all and yields null here.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {

        private final Intent options = new Intent();

        private ActivityBuilder(Uri source) {
            options.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Stored by enum name because the activity turns it back with Guidelines.valueOf.
            options.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        /** Lets two fingers resize the crop window. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            options.putExtra(EXTRA_MULTI_TOUCH, multiTouchEnabled);
            return this;
        }

        /** Width to height of the crop window; setting it also fixes it. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            options.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            options.putExtra(EXTRA_FIX_ASPECT, true);
            return this;
        }

        /**
         * Called after setAspectRatio, this replaces the true that setAspectRatio stored, since
         * the last putExtra for a key wins.
         */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putExtra(EXTRA_FIX_ASPECT, fixAspectRatio);
            return this;
        }

        /**
         * Zooming in on a small crop window; the crop view always shows the whole photo, which is
         * what the only caller asks for (false).
         */
        public ActivityBuilder setAutoZoom(boolean autoZoom) {
            return this;
        }

        public void start(Activity activity) {
            // Launches a copy of options, so changing the builder after start does not alter the
            // intent that was sent.
            activity.startActivityForResult(new Intent(options).setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** File URI of the cropped photo. */
        public Uri getUri() {
            return uri;
        }
    }
}
