/*
 * Collects a four-digit photo PIN on a keypad whose keys show images the user picked earlier, then
 * hands off to the confirm screen. onCreate reads the screen size and builds the background and
 * mask helpers. initViews then binds the views and listeners, and loadPinImages builds the normal
 * and pressed key bitmaps and attaches the text watcher. Digits collect in a hidden EditText. The
 * watcher fills the dots and, at four digits, stores the entry under "prf_set_photo_pin_code" and
 * starts PhotoPasscodeConfirmActivity. Touch events swap each key between the pressed and normal
 * bitmaps.
 */
package quavatec.lock.screen.emoji.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;

public class PhotoPasscodeActivity  extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Read only by the text watcher's error log.
     */
    private static final String LOG_TAG = "PinLockFragment_";

    TableLayout pinPadLayout;
    /**
     * Hidden field holding the digits typed so far; its length is the only entry state, driving
     * both the dots and the hand-off.
     */
    EditText pinField;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4, pinBackground;
    int screenWidth, screenHeight;
    /**
     * Built once in loadPinImages and shared by all ten digit keys; onTouch swaps between them.
     */
    Bitmap pressedPinBitmap, normalPinBitmap;
    int pressedShape, normalShape;
    BitmapHelper backgroundProvider;
    ThemeAssets shapeResolver;

    public static final int PIN_LENGTH = 4;
    private ImageView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
            sevenButton, eightButton, nineButton, zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Both helpers must exist before loadPinImages, which asks one for the background and the
        // other for the shape masks.
        backgroundProvider = new BitmapHelper(PhotoPasscodeActivity.this);
        shapeResolver = new ThemeAssets(PhotoPasscodeActivity.this);
        // initViews must run first because loadPinImages writes into the views it looks up.
        initViews();
        loadPinImages();
    }

    private void initViews() {

        pinField = (EditText) findViewById(R.id.edt_PhotoPinPass);
        // The field is never shown; input arrives only through the image keys appending to it.
        pinField.setVisibility(View.GONE);
        pinPadLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);
        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);
        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);
        zeroButton = (ImageView) findViewById(R.id.zero_button);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);


        pinBackground = (ImageView) findViewById(R.id.img_PinLockSet_Background);
        // Each digit key gets a click listener to append its digit and a touch listener to swap
        // images. Clear and Cancel get clicks only, since onTouch casts its view to ImageView and
        // they are TextViews.
        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);
        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void loadPinImages() {
        pinBackground.setImageBitmap(backgroundProvider.getBackgroundBitmap());

        // Stored shape index, default 0, that picks which mask ThemeAssets returns.
        normalShape = PrefUtils.getInt(getApplicationContext(),
                "prf_sel_normal_pin_img_shape_position", 0);
        // The stored image URI string is parsed, loaded as a bitmap and cut to the chosen shape
        // mask.
        normalPinBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),
                "prf_selected_uri_normal_pin", ""))),
                shapeResolver.getPatternMaskBitmap(normalShape));
        // Only the normal image is set on the keys here; the pressed image appears only while a
        // key is held.
        setKeypadImages(normalPinBitmap);

        pressedShape = PrefUtils.getInt(getApplicationContext(),
                "prf_sel_pressed_pin_img_shape_position", 0);
        pressedPinBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),
                "prf_selected_uri_pressed_pin", ""))),
                shapeResolver.getPatternMaskBitmap(pressedShape));
        // Clearing happens before the watcher is added, so this setText("") triggers no watcher
        // call.
        clearPin();

        // Attached last, so only digits typed from now on reach afterTextChanged.
        addPinTextWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Taps after PIN_LENGTH digits are ignored.
                // Changing PIN_LENGTH also means changing updatePinDots, which has only four dots.
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("1");
                break;
            case R.id.two_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("2");
                break;
            case R.id.three_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("3");
                break;
            case R.id.four_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("4");
                break;
            case R.id.five_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("5");
                break;
            case R.id.six_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("6");
                break;
            case R.id.seven_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("7");
                break;
            case R.id.eight_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("8");
                break;
            case R.id.nine_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("9");
                break;
            case R.id.zero_button:
                if (pinField.getText().length() < PIN_LENGTH)
                    pinField.append("0");
                break;

                // Closes the screen without storing anything.
                case R.id.txt_Cancel:
                finish();
                break;

            case R.id.txt_Clear:
                // clearPin's setText("") makes the watcher call updatePinDots(0), which changes
                // nothing, so clearPin empties the dots itself.
                clearPin();
                break;
        }

    }
    private void addPinTextWatcher() {

        pinField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    // updatePinDots fills only the dot for the new length; earlier dots stay
                    // filled from previous calls. For example, a third digit gives length 3 and
                    // fills pinDot3.
                    updatePinDots(pinField.getText().length());

                    // On the fourth digit the raw entry, for example "1234", is saved for the
                    // confirm screen to compare against. Finishing this screen means back from the
                    // confirm screen does not return to a full pad.
                    if (pinField.getText().length() == PIN_LENGTH) {

                        PrefUtils.setString(getApplicationContext(), "prf_set_photo_pin_code", pinField.getText().toString());
                        startActivity(new Intent(getApplicationContext(), PhotoPasscodeConfirmActivity.class));
                        finish();

                    }
                } catch (Exception e) {
                    // Any failure is logged and swallowed, leaving the pad open.
                    Log.e(LOG_TAG, "" + e);
                }
            }
        });
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer-index bits so the action compares against the plain
        // codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setImageBitmap(pressedPinBitmap);
                view.invalidate();
                break;
            // Only DOWN and UP switch images; other actions leave the current image in place.
            case MotionEvent.ACTION_UP:
                view.setImageBitmap(normalPinBitmap);
                view.invalidate();
                break;
        }
        // The value comes from the activity's onTouchEvent, which by default returns false.
        // Returning false lets the key's own touch handling run, so onClick still fires.
        return super.onTouchEvent(event);
    }

    /**
     * Puts the same bitmap on all ten digit keys.
     */
    private void setKeypadImages(Bitmap bitmap) {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }

    /**
     * Fills only the dot at index length. Zero or values above four change nothing, so emptying
     * the dots is left to clearPin.
     */
    public void updatePinDots(int length) {
        if (length == 1 ) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four dots and the field. Once the watcher is attached, the setText call also
     * runs it with length 0.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinField.setText("");
    }

}
