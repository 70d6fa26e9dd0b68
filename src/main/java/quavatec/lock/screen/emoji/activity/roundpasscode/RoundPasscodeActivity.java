/*
 * Collects the first entry of a four-digit passcode on a pad of ten shape buttons placed over
 * images read from stored URIs. onCreate snaps the screen width to one of three layouts, binds the
 * views and then builds the pad. Each press appends a digit to a hidden EditText that acts as the
 * entry buffer, and updateDots fills one indicator per digit. On the fourth digit the code is
 * saved to preferences and handed to RoundPasscodeConfirmActivity as the "Pin" extra, and this
 * screen closes. Clear empties the buffer and the dots, while Cancel and Back close the screen
 * without saving.
 */
package quavatec.lock.screen.emoji.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.utils.PrefUtils;

/**
 * Listens for the Clear and Cancel texts only; the digit buttons get their own anonymous listeners
 * in setupPinPad.
 */
public class RoundPasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Receives all twenty generated views. RelativeLayout draws later children above earlier ones,
     * so the digit buttons, added second, cover the images at the same spots.
     */
    RelativeLayout pinLockLayout;
    ImageView backgroundView;
    /**
     * Holds the typed digits while hidden; its length drives both the dots and the four-digit
     * check.
     */
    EditText pinInput;
    ImageView dot1, dot2, dot3, dot4;
    TextView clearButton;
    TextView cancelButton;
    /**
     * After onCreate this holds only 540, 720 or 1080, used as a layout key rather than the true
     * width.
     */
    int screenWidth;
    int screenHeight;
    ThemeAssets shapeHelper;
    BitmapHelper bitmapHelper;
    /**
     * Index of the chosen shape theme, read in setupPinPad; it picks the mask, the digit frames
     * and the pressed-state drawable.
     */
    int shapePosition;
    /**
     * Slot i shows the masked image that sits under digit button i.
     */
    ImageView[] uriImageViews = new ImageView[10];
    /**
     * Button i enters digit i; its view id is set to i so the click handler reads the digit
     * straight from the id.
     */
    ImageView[] numberButtons = new ImageView[10];

    public static final int PIN_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Logs the real size before it is snapped below.
        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);
        // The pads are laid out for 540, 720 and 1080 px; other widths take the widest that fits,
        // or 540.
        screenWidth = screenWidth >= 1080 ? 1080 : screenWidth >= 720 ? 720 : 540;
        // Both helpers must exist before setupPinPad, which asks them for the background, mask,
        // frames and drawable.
        bitmapHelper = new BitmapHelper(RoundPasscodeActivity.this);
        shapeHelper = new ThemeAssets(this);

        // bindViews has to run first, because setupPinPad writes into the background view and the
        // layout that it looks up.
        bindViews();
        setupPinPad();

    }

    private void bindViews() {
        pinLockLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_lock);
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        // The field is never shown; the pad fills it through append, and clearPin empties it.
        pinInput.setVisibility(View.GONE);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        dot1 = (ImageView) findViewById(R.id.pin_code_round1);
        dot2 = (ImageView) findViewById(R.id.pin_code_round2);
        dot3 = (ImageView) findViewById(R.id.pin_code_round3);
        dot4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundView = (ImageView) findViewById(R.id.img_RoundPinLock_Background);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupPinPad() {
        // The background is set ahead of the twenty child views added next.
        backgroundView.setImageBitmap(bitmapHelper.getBackgroundBitmap());

        // Falls back to shape 0 when no shape was ever chosen.
        shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
        for (int i = 0; i < uriImageViews.length; i++) {
            uriImageViews[i] = new ImageView(RoundPasscodeActivity.this);
            uriImageViews[i].setId(i);
            uriImageViews[i].setTag(i);
            // Size and margins exist only for widths of 540, 720 and 1080 px (squares of 75, 135
            // and 210 px); onCreate maps any other width to one of these. Each margin array needs
            // at least ten entries.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(AppConstants.ROUND_LEFT_720[i], AppConstants.ROUND_TOP_720[i], 0, 0);
                uriImageViews[i].setLayoutParams(params);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(AppConstants.ROUND_LEFT_1080[i], AppConstants.ROUND_TOP_1080[i], 0, 0);
                uriImageViews[i].setLayoutParams(params);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(AppConstants.ROUND_LEFT_540[i], AppConstants.ROUND_TOP_540[i], 0, 0);
                uriImageViews[i].setLayoutParams(params);
            }
            // Added before the buttons so each image stays beneath its button.
            pinLockLayout.addView(uriImageViews[i]);
        }
        // An absent or zero-length array leaves all ten slots blank. Entry i goes to slot i, so a
        // stored array longer than ten would index past uriImageViews.
        String[] photosUri = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        if (photosUri.length > 0) {
            for (int i = 0; i < photosUri.length; i++) {
                // A gap in the stored array leaves that slot without an image.
                if (photosUri[i] == null) {
                    uriImageViews[i].setImageBitmap(null);
                } else {
                    Bitmap photoBitmap = ImageUtils.loadBitmap(Uri.parse(photosUri[i]));
                    // The image is cut by the current shape's mask before it is shown.
                    Bitmap finalBitmap = BitmapHelper.applyMask(photoBitmap, shapeHelper.getHeartMaskBitmap(shapePosition));
                    uriImageViews[i].setImageBitmap(finalBitmap);
                }
            }
        }
        for (int i = 0; i < numberButtons.length; i++) {
            numberButtons[i] = new ImageView(RoundPasscodeActivity.this);
            // The frames list must hold at least ten bitmaps; frame i becomes the face of digit i.
            ArrayList<Bitmap> bitmaps = shapeHelper.getFrames(shapePosition);
            numberButtons[i].setImageBitmap(bitmaps.get(i));
            numberButtons[i].setBackground(shapeHelper.getHoverStateDrawable(shapePosition));
            numberButtons[i].setId(i);
            numberButtons[i].setTag(i);
            numberButtons[i].setClickable(true);
            // Uses the same size and margins as the image in slot i, so the button and the image
            // cover each other exactly.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(AppConstants.ROUND_LEFT_720[i], AppConstants.ROUND_TOP_720[i], 0, 0);
                numberButtons[i].setLayoutParams(params);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(AppConstants.ROUND_LEFT_1080[i], AppConstants.ROUND_TOP_1080[i], 0, 0);
                numberButtons[i].setLayoutParams(params);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(AppConstants.ROUND_LEFT_540[i], AppConstants.ROUND_TOP_540[i], 0, 0);
                numberButtons[i].setLayoutParams(params);
            }
            pinLockLayout.addView(numberButtons[i]);
            numberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Case n appends the digit n. The length check stops the buffer at four, so a
                    // press after the fourth adds nothing.
                    switch (view.getId()) {
                        case 0:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("0");
                            }
                            break;

                        case 1:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("1");
                            }
                            break;

                        case 2:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("2");
                            }
                            break;

                        case 3:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("3");
                            }
                            break;

                        case 4:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("4");
                            }
                            break;

                        case 5:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("5");
                            }
                            break;

                        case 6:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("6");
                            }
                            break;

                        case 7:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("7");
                            }
                            break;

                        case 8:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("8");
                            }
                            break;

                        case 9:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("9");
                            }
                            break;
                    }
                    // Called after every press. With "37" typed the length is 2 and dot2 fills;
                    // dot1 already filled on the first press.
                    updateDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // The code is saved before the confirm screen starts, because that screen
                        // checks its entry against this stored value.
                        PrefUtils.setString(getApplicationContext(), "prf_set_round_pin_code", String.valueOf(pinInput.getText()));
                        Intent passcodeConfirmIntent = new Intent(getApplicationContext(), RoundPasscodeConfirmActivity.class);
                        passcodeConfirmIntent.putExtra("Pin", pinInput.getText().toString());
                        startActivity(passcodeConfirmIntent);
                        // Closing here means Back from the confirm screen does not land on this
                        // pad again with four digits still in it.
                        finish();
                    }

                }
            });
        }

    }

    /**
     * Reads an array stored as a count under key + "_size" and items under key + "_0", key + "_1"
     * and so on, in the "preferencename" file. With a size of 2 it returns the values of
     * URI_PATH_ARRAY_0 and URI_PATH_ARRAY_1. A missing size gives an empty array, and a missing
     * item gives null.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills only the dot at position length and leaves earlier dots as earlier calls set them, so
     * it must run after each single append. A length of 0 or above 4 changes nothing; emptying is
     * done by clearPin.
     */
    public void updateDots(int length) {
        if (length == 1) {
            dot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            dot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            dot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            dot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots and the buffer, so the next press starts again at dot1.
     */
    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    /**
     * Clear keeps the screen open for a new entry; Cancel empties the buffer and closes without
     * saving anything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;
            case R.id.txt_Cancel:
                pinInput.setText("");
                finish();
                break;
        }
    }

    /**
     * Closes the screen without saving, and the partial entry is dropped with it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
