/*
 * Runs the crop screen. onCreate reads the options that CropImage's builder put on the intent and
 * applies them to the CropImageView before the photo is set. It then decodes the source photo
 * downsampled to fit MAX_SIDE, and ends at once with the error result if that fails. Done writes
 * the view's cropped bitmap as a PNG in the app's files folder and returns its file URI; Cancel
 * returns no data.
 */
package quavatec.lock.screen.emoji.ImageCropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import quavatec.lock.screen.emoji.R;

/**
 * The crop screen that CropImage.ActivityBuilder.start() opens: shows the photo in a
 * CropImageView; Crop writes the chosen part to a file in the app's files folder and answers
 * RESULT_OK with its file URI, Cancel answers RESULT_CANCELED. A photo that cannot be read or
 * written answers CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    // Photos are decoded at most this many pixels on their longer side.
    private static final int MAX_SIDE = 2048;

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_btn_cancel).setOnClickListener(this);
        findViewById(R.id.crop_btn_done).setOnClickListener(this);

        Intent intent = getIntent();
        String guidelines = intent.getStringExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) {
            cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
        }
        cropImageView.setMultiTouchEnabled(intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        // Unset options default to 1:1 and an unfixed ratio. These setters run before the photo is
        // set, so their resetCropRect calls return early and the single reset in setImageBitmap
        // uses all options together.
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false));

        Bitmap bitmap = null;
        try {
            // Any exception, including a missing or unreadable source, leaves bitmap null and
            // leads to the error result below.
            bitmap = decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    /** Decodes the photo, halved as often as needed to fit MAX_SIDE. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Example: for a 5000×3000 photo the loop tests 5000/1 = 5000 and 5000/2 = 2500, then
        // stops at 5000/4 = 1250 ≤ 2048, so inSampleSize is 4 and the photo decodes at about
        // 1250×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(source);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_btn_done:
                try {
                    // The time stamp in the name gives crops made at different moments different
                    // files, so an earlier result is not overwritten.
                    File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".png");
                    OutputStream out = new FileOutputStream(file);
                    cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // Only the file URI goes back; the file itself stays in the files folder after
                    // this screen closes.
                    setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
                } catch (IOException e) {
                    e.printStackTrace();
                    setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
                }
                finish();
                break;
            case R.id.crop_btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
