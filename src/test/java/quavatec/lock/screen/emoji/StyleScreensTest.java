/*
 * Robolectric tests for the lock style chooser, the slide and frame lock setup with its gallery
 * pick and crop round trip, the date and time screen and the name style screen. They also call
 * BitmapHelper and ImageUtils directly. Each test seeds PrefUtils, starts a screen through
 * Screens.start, which idles the looper, and drives it with clicks, touches and its dialogs. It
 * then checks the stored preferences, the pixels of shown bitmaps and the latest toast. The
 * helpers build PNG photo files, find a view by class, and pick a font or a colour through the
 * screens' dialogs.
 */
package quavatec.lock.screen.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.emoji.Screens.idle;
import static quavatec.lock.screen.emoji.Screens.start;
import static quavatec.lock.screen.emoji.Screens.touch;
import static quavatec.lock.screen.emoji.Screens.pickAndCrop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.emoji.ImageCropper.CropImageActivity;
import quavatec.lock.screen.emoji.ImageCropper.CropImageView;
import quavatec.lock.screen.emoji.activity.DateTimeSetActivity;
import quavatec.lock.screen.emoji.activity.LockerStyleActivity;
import quavatec.lock.screen.emoji.activity.NameStyleActivity;
import quavatec.lock.screen.emoji.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.utils.PrefUtils;

/** Lock style, slide/frame lock setup (with the crop screen), date and time, and name style. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StyleScreensTest {

    /**
     * A fully opaque colour whose exact value is read back from pixels to show that the photo
     * itself is drawn.
     */
    private static final int BLUE = 0xFF1565C0;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A photo file: solid blue, or black and white stripes 10 px wide. */
    private File photo(String name, int width, int height, boolean stripes) throws Exception {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // (i % width) is the column, and dividing by 10 then taking the parity alternates
            // every 10 columns: columns 0 to 9 are black, 10 to 19 white, and so on. The stripes
            // are vertical.
            pixels[i] = stripes ? ((i % width) / 10 % 2 == 0 ? Color.BLACK : Color.WHITE) : BLUE;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = new File(ctx.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG keeps the colours exact, so the pixel assertions can use equality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // A depth-first search that also tests the root and returns the first match in child
        // order, or null if there is none.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the font dialog by its row, checks the rows' typefaces and picks the third font. */
    private void pickFont(Activity activity, int row, int list) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView fonts = (ListView) dialog.findViewById(list);
        // One row per entry in FONT_PATHS, so the stored font path can be compared with
        // FONT_PATHS[2].
        assertEquals(AppConstants.FONT_PATHS.length, fonts.getAdapter().getCount());
        // Builds a fresh row for position 2 from the adapter rather than reading one from the
        // list's layout.
        TextView third = (TextView) fonts.getAdapter().getView(2, null, fonts);
        assertEquals("DejaVuSansMono", third.getText().toString());
        assertNotNull(third.getTypeface());
        // Clicks position 2 with id 2; choosing a font also dismisses the dialog.
        fonts.performItemClick(third, 2, 2);
        assertFalse(dialog.isShowing());
    }

    /** Opens the colour picker by its row, taps the red dot on the rim and presses OK. */
    private void pickRed(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // Idling lets the dialog show and lay out; before that the picker's width would be zero.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        assertTrue(picker.getWidth() > 0);
        // The point is 95% of the way across, at half the width down. For a 600 px picker that is
        // (570, 300), near the right edge on the middle row. A DOWN and an UP at the same point
        // make a tap.
        float x = picker.getWidth() * 0.95F, y = picker.getWidth() / 2F;
        touch(picker, MotionEvent.ACTION_DOWN, x, y);
        touch(picker, MotionEvent.ACTION_UP, x, y);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the OK button's callbacks run before the caller reads preferences.
        idle();
    }

    @Test
    public void lockStyleChoicesStoreTheirFlagPairAndOpenSetup() {
        LockerStyleActivity activity = start(LockerStyleActivity.class, null);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.rel_DefaultLockScreen).performClick();
        assertTrue(PrefUtils.getBoolean(ctx, "prf_is_set_slide_lock", false));
        // Each choice writes both flags. Reading false with a default of true proves the other
        // flag was written as false.
        assertFalse(PrefUtils.getBoolean(ctx, "prf_is_set_frame_lock", true));
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rel_FrameLockScreen).performClick();
        assertTrue(PrefUtils.getBoolean(ctx, "prf_is_set_frame_lock", false));
        assertFalse(PrefUtils.getBoolean(ctx, "prf_is_set_slide_lock", true));
        // getNextStartedActivity consumes the queue, so this sees the second start, not the first.
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slideLockBlursSavedBackgroundOnReleaseAndDoneStoresLockAndRadius() throws Exception {
        File stripes = photo("stripes.png", 400, 300, true);
        PrefUtils.setBoolean(ctx, "prf_is_set_gallery", true);
        PrefUtils.setString(ctx, "prf_selected_gallery_img_uri", Uri.fromFile(stripes).toString());
        SlideLockWithFrameSetActivity activity = start(SlideLockWithFrameSetActivity.class, null);
        ImageView background = (ImageView) activity.findViewById(R.id.imageview_Background);
        // The saved gallery photo is shown at its own 400 px width, and the photo frame stays
        // hidden while the frame lock flag is unset.
        assertEquals(400, shown(background).getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.rellayout_PhotoFrame).getVisibility());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_blur);
        seekBar.setProgress(6);
        // The listener is called directly to stand in for the finger lifting; the blur is only
        // applied on that release.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Bitmap blurred = shown(background);
        // The blurred background is half the photo's width: 400 becomes 200.
        assertEquals(200, blurred.getWidth());
        // Stripes 5 px wide at this size: the blur leaves grey, neither black nor white.
        int grey = Color.red(blurred.getPixel(100, 75));
        assertTrue("grey " + grey, grey > 60 && grey < 200);

        activity.findViewById(R.id.btn_Done).performClick();
        assertTrue(PrefUtils.getBoolean(ctx, "prf_is_set_lock", false));
        // Done stores the lock flag and the seek bar's progress as the blur radius.
        assertEquals(6, PrefUtils.getInt(ctx, "prf_set_frame_blur_radius", 0));
        assertTrue(activity.isFinishing());
        assertEquals("Set Slidelock Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameLockPicksCropsAndFramesPhotoAndFrameListChangesFrame() throws Exception {
        PrefUtils.setBoolean(ctx, "prf_is_set_frame_lock", true);
        SlideLockWithFrameSetActivity activity = start(SlideLockWithFrameSetActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        RecyclerView frames = (RecyclerView) activity.findViewById(R.id.theme_recyclerview);
        // The frame list offers four frames.
        assertEquals(4, frames.getAdapter().getItemCount());

        // No photo yet: the frame list asks for one and keeps the frame.
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mask_thumbnail).performClick();
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        // A default of 0 means this also holds if the key was never written; either way the frame
        // did not change.
        assertEquals(0, PrefUtils.getInt(ctx, "prf_selected_frame_position", 0));

        activity.findViewById(R.id.rellayout_PhotoFrame).performClick();
        pickAndCrop(activity, photo("blue.png", 300, 200, false));

        assertTrue(PrefUtils.getBoolean(ctx, "prf_is_set_uri", false));
        Bitmap cropped = ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(ctx, "prf_selected_uri", "")));
        // The crop window starts at (60,10)-(240,190) in the 300 by 200 photo, so an untouched
        // crop is 240 - 60 = 180 px square.
        assertEquals(180, cropped.getWidth());
        assertEquals(180, cropped.getHeight());
        // Frame 1: a ring round a round mask; the photo inside, the ring over it, nothing outside.
        Bitmap framed = shown((ImageView) activity.findViewById(R.id.imageview_Mask));
        // Sampled inside the mask, at the edge of the ring and in a corner outside the shape; the
        // expected colours belong to the bundled frame art.
        assertEquals(BLUE, framed.getPixel(200, 200));
        assertEquals(0xFF77E639, framed.getPixel(200, 8));
        assertEquals(0, Color.alpha(framed.getPixel(2, 2)));

        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mask_thumbnail).performClick();
        // With a photo present, tapping frame 2 stores its position and redraws the preview with
        // that frame.
        assertEquals(2, PrefUtils.getInt(ctx, "prf_selected_frame_position", 0));
        framed = shown((ImageView) activity.findViewById(R.id.imageview_Mask));
        assertEquals(0xFFDA39E6, framed.getPixel(100, 100));
        assertEquals(BLUE, framed.getPixel(200, 200));

        // A second photo after the frame tap is previewed in the tapped frame.
        activity.findViewById(R.id.rellayout_PhotoFrame).performClick();
        pickAndCrop(activity, photo("stripes.png", 300, 200, true));
        framed = shown((ImageView) activity.findViewById(R.id.imageview_Mask));
        assertEquals(0xFFDA39E6, framed.getPixel(100, 100));
        // The frame at (100, 100) is kept, while the centre pixel changes to the stripes, which
        // contain no blue.
        assertNotEquals(BLUE, framed.getPixel(200, 200));
    }

    @Test
    public void cropScreenKeepsSquareWhileCornerIsDraggedAndUnreadablePhotoIsAnError() throws Exception {
        PrefUtils.setBoolean(ctx, "prf_is_set_frame_lock", true);
        SlideLockWithFrameSetActivity activity = start(SlideLockWithFrameSetActivity.class, null);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.rellayout_PhotoFrame).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("wide.png", 300, 200, false))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;

        // The window starts at (60,10)-(240,190) in photo pixels; its corner is dragged to (200,120).
        CropImageActivity cropScreen = start(CropImageActivity.class, crop);
        CropImageView view = (CropImageView) cropScreen.findViewById(R.id.crop_image_view);
        // The fit-centre factor of the photo inside the padded area. For example, an inner area of
        // 720 by 1000 gives min(2.4, 5.0) = 2.4.
        float scale = Math.min((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 300F,
                (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 200F);
        // Offsets that centre the scaled photo in the padded area. In that example the photo is
        // 720 by 480, so left is the left padding plus 0, and top is the top padding plus (1000 -
        // 480) / 2 = 260.
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - 300 * scale) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - 200 * scale) / 2;
        // Presses on the window's bottom-right corner, (240, 190) in photo pixels, mapped to view
        // coordinates.
        touch(view, MotionEvent.ACTION_DOWN, left + 240 * scale, top + 190 * scale);
        touch(view, MotionEvent.ACTION_MOVE, left + 200 * scale, top + 120 * scale);
        touch(view, MotionEvent.ACTION_UP, left + 200 * scale, top + 120 * scale);
        cropScreen.findViewById(R.id.crop_btn_done).performClick();
        Uri result = shadowOf(cropScreen).getResultIntent().getParcelableExtra("crop_result");
        Bitmap cropped = ImageUtils.loadBitmap(result);
        // The drag alone would make the window 200 - 60 = 140 wide and 120 - 10 = 110 tall. The
        // result is 140 square, so the kept square follows the width here.
        assertEquals(140, cropped.getWidth());
        assertEquals(140, cropped.getHeight());

        // A photo that cannot be read: the crop screen answers 204 and the setup screen says so.
        crop.putExtra("crop_source", Uri.fromFile(new File(ctx.getFilesDir(), "missing.png")));
        CropImageActivity failed = start(CropImageActivity.class, crop);
        assertEquals(204, shadowOf(failed).getResultCode());
        // Feeding the 204 result back to the setup screen shows the error toast, and no photo URI
        // flag is stored.
        shadow.receiveResult(crop, 204, shadowOf(failed).getResultIntent());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getBoolean(ctx, "prf_is_set_uri", false));
    }

    @Test
    public void dateTimeSwitchFontAndColourAreStored() {
        DateTimeSetActivity activity = start(DateTimeSetActivity.class, null);
        TextView status = (TextView) activity.findViewById(R.id.txt_DateTimeLockStatus);
        // The date and time lock starts off while its flag is unset.
        assertEquals("Current Status : OFF", status.getText().toString());
        activity.findViewById(R.id.switch_LockDateTime).performClick();
        assertTrue(PrefUtils.getBoolean(ctx, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());
        // Turning the switch on also stores the first font path as the date font.
        assertEquals(AppConstants.FONT_PATHS[0], PrefUtils.getString(ctx, "prf_set_date_font_name", ""));

        pickFont(activity, R.id.rel_DateTimeFont, R.id.lvFont);
        assertEquals(AppConstants.FONT_PATHS[2], PrefUtils.getString(ctx, "prf_set_date_font_name", ""));

        pickRed(activity, R.id.rel_SetColor);
        // The red chosen in the picker is both stored and shown as the swatch's background colour.
        assertEquals(Color.RED, PrefUtils.getInt(ctx, "prf_set_color_code", 0));
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }

    @Test
    public void nameStyleNameFontAndColourAreStoredAndEmptyNameClearsStoredName() {
        NameStyleActivity activity = start(NameStyleActivity.class, null);
        TextView label = (TextView) activity.findViewById(R.id.txt_SetName);
        // The label shows the default text while no name is stored.
        assertEquals("Slide To Unlock", label.getText().toString());

        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("Alice");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertEquals("Alice", PrefUtils.getString(ctx, "prf_set_dis_lock_name", ""));
        assertEquals("Alice", label.getText().toString());
        assertEquals("Set Name Successfully", ShadowToast.getTextOfLatestToast());

        label.performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edt_displayName);
        // The dialog opens with the stored name already filled in.
        assertEquals("Alice", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        // The default of "x" proves an empty string was actually written, not that the key was
        // removed.
        assertEquals("", PrefUtils.getString(ctx, "prf_set_dis_lock_name", "x"));
        // Clearing the name leaves the label showing the previous name, and the dialog still
        // closes.
        assertEquals("Alice", label.getText().toString());
        assertFalse(dialog.isShowing());

        pickFont(activity, R.id.rel_SetNameFontStyle, R.id.lvNameFont);
        assertEquals(AppConstants.FONT_PATHS[2], PrefUtils.getString(ctx, "prf_set_name_font_style", ""));

        // Reading white with a default of 0 shows the screen had already stored white before any
        // pick.
        assertEquals(Color.WHITE, PrefUtils.getInt(ctx, "prf_set_name_color", 0));
        pickRed(activity, R.id.rel_SetNameColor);
        assertEquals(Color.RED, PrefUtils.getInt(ctx, "prf_set_name_color", 0));
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.img_SelNameColor).getBackground()).getColor());
    }

    @Test
    public void backgroundComesFromGalleryThenColourThenThemeThenDefaultAndIsBlurredBySavedRadius() throws Exception {
        // The flags are switched on one after another below, and each later source wins while the
        // earlier flags stay set. This shows the order: gallery, then colour, then theme, then the
        // bundled default.
        BitmapHelper helper = new BitmapHelper(ctx);
        // Nothing chosen: the bundled 360x640 default, decoded at 1/8.
        Bitmap bundled = helper.getBackgroundBitmap();
        assertTrue(bundled.getWidth() < 100);
        // Decoding 360 by 640 at 1/8 gives 45 by 80. Comparing 45 × 640 with 80 × 360 (both 28800)
        // checks the aspect ratio without depending on rounding.
        assertEquals(bundled.getWidth() * 640, bundled.getHeight() * 360);

        PrefUtils.setBoolean(ctx, "prf_is_set_background", true);
        // The background flag alone selects an image 720 px wide.
        assertEquals(720, helper.getBackgroundBitmap().getWidth());

        PrefUtils.setBoolean(ctx, "prf_is_set_bgcolor", true);
        PrefUtils.setInt(ctx, "prf_background_img_color", Color.GREEN);
        Bitmap colour = helper.getBackgroundBitmap();
        // The colour background is built at the display's width in pixels and filled with the
        // stored colour.
        assertEquals(ctx.getResources().getDisplayMetrics().widthPixels, colour.getWidth());
        assertEquals(Color.GREEN, colour.getPixel(5, 5));

        PrefUtils.setBoolean(ctx, "prf_is_set_gallery", true);
        PrefUtils.setString(ctx, "prf_selected_gallery_img_uri", Uri.fromFile(photo("stripes.png", 400, 300, true)).toString());
        Bitmap gallery = helper.getBackgroundBitmap();
        assertEquals(400, gallery.getWidth());
        // (0, 0) falls in the first stripe, which is black.
        assertEquals(Color.BLACK, gallery.getPixel(0, 0));

        PrefUtils.setInt(ctx, "prf_set_frame_blur_radius", 6);
        Bitmap blurred = helper.getBackgroundBitmap();
        // The saved radius blurs the gallery photo and halves its width, as on the slide lock
        // screen, so the black edge pixel changes.
        assertEquals(200, blurred.getWidth());
        assertNotEquals(Color.BLACK, blurred.getPixel(0, 0));
    }

    @Test
    public void masksKeepPhotoInsideShapeAndMissingPhotoGivesShape() {
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mask.setPixel(1, 1, Color.WHITE);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BLUE);

        // The 8 px photo is scaled to the 4 px mask, and only the mask's opaque pixel (1, 1) keeps
        // its colour.
        Bitmap masked = BitmapHelper.applyMask(photo, mask);
        assertEquals(4, masked.getWidth());
        assertEquals(BLUE, masked.getPixel(1, 1));
        assertEquals(0, Color.alpha(masked.getPixel(2, 2)));

        // With no photo, the mask's own colours come through, so the key shows the bare shape.
        Bitmap shape = BitmapHelper.applyMask(null, mask);
        assertEquals(Color.WHITE, shape.getPixel(1, 1));
        assertEquals(0, Color.alpha(shape.getPixel(0, 0)));

        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.setPixel(0, 0, Color.RED);
        Bitmap framed = BitmapHelper.applyFrameMask(photo, mask, frame);
        // The frame's opaque pixel at (0, 0) is drawn over the corner that the mask leaves
        // transparent, while the masked photo shows at (1, 1).
        assertEquals(Color.RED, framed.getPixel(0, 0));
        assertEquals(BLUE, framed.getPixel(1, 1));

        // A photo URI that is empty or names no file decodes to nothing.
        assertNull(ImageUtils.loadBitmap(Uri.parse("")));
        // A path to a file that does not exist also gives null rather than throwing.
        assertNull(ImageUtils.loadBitmap(Uri.fromFile(new File(ctx.getFilesDir(), "none.png"))));
    }
}
