/*
 * Handles the first step of setting a four-digit PIN on a full-screen keypad. onCreate sets up the
 * window and the two helpers, then initViews binds the ten digit buttons, Clear and Cancel to this
 * activity as click listener. After that, setupButtons styles the buttons, empties the dots and
 * attaches the text watcher. Each digit click appends that button's text to a hidden EditText,
 * which is the only place the entry is held. The watcher fills the matching dot and, at the fourth
 * character, saves the entry under "prf_set_pin_code" and hands over to PasscodeConfirmActivity.
 */
package quavatec.lock.screen.emoji.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Caps how many characters the hidden field accepts, and reaching it counts as a complete
     * entry in the watcher. updateDots has only four dots, so a larger value would leave the extra
     * characters with no dot to fill.
     */
    public static final int PIN_LENGTH = 4;

    private static final String TAG = "PinLockFragment_";

    TableLayout tableLayout;
    EditText passEdit;
    TextView clearButton;
    TextView cancelButton;

    ImageView dot1;
    ImageView dot2;
    ImageView dot3;
    ImageView dot4;

    ImageView backgroundImage;

    int screenWidth, screenHeight;
    /**
     * Supplies the bitmap that setupButtons draws behind the keypad.
     */
    BitmapHelper backgroundProvider;
    /**
     * Builds the background drawable for each digit button from the saved shape index.
     */
    ThemeAssets shapeFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the keypad covers the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);

        //get screen size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Both helpers must exist before setupButtons runs, since it calls each of them.
        backgroundProvider = new BitmapHelper(this);
        shapeFactory = new ThemeAssets(this);

        // initViews must run first, because setupButtons uses the views and the hidden field that
        // it looks up.
        initViews();
        setupButtons();
    }

    private void initViews() {

        // The field is hidden and never typed into directly; it only collects keypad digits and
        // drives the watcher.
        passEdit = (EditText) findViewById(R.id.edt_pass);
        passEdit.setVisibility(View.GONE);
        tableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        buttonOne = (TextView) findViewById(R.id.one_button);
        buttonTwo = (TextView) findViewById(R.id.two_button);
        buttonThree = (TextView) findViewById(R.id.three_button);
        buttonFour = (TextView) findViewById(R.id.four_button);
        buttonFive = (TextView) findViewById(R.id.five_button);
        buttonSix = (TextView) findViewById(R.id.six_button);
        buttonSeven = (TextView) findViewById(R.id.seven_button);
        buttonEight = (TextView) findViewById(R.id.eight_button);
        buttonNine = (TextView) findViewById(R.id.nine_button);
        buttonZero = (TextView) findViewById(R.id.zero_button);

        dot1 = (ImageView) findViewById(R.id.pin_code_round1);
        dot2 = (ImageView) findViewById(R.id.pin_code_round2);
        dot3 = (ImageView) findViewById(R.id.pin_code_round3);
        dot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupButtons() {
        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());
        // Reads the shape index saved under this key, using 0 when nothing is saved. The same
        // index styles all ten digit buttons.
        int selectedShapeIndex = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        buttonOne.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonTwo.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonThree.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonFour.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonFive.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonSix.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonSeven.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonEight.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonNine.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));
        buttonZero.setBackground(shapeFactory.getShapeStateDrawable(selectedShapeIndex));

        // resetDots runs before addPinWatcher, so its setText("") empties the field without
        // reaching the watcher.
        resetDots();
        addPinWatcher();
    }

    private TextView buttonOne;
    private TextView buttonTwo;
    private TextView buttonThree;
    private TextView buttonFour;
    private TextView buttonFive;
    private TextView buttonSix;
    private TextView buttonSeven;
    private TextView buttonEight;
    private TextView buttonNine;
    private TextView buttonZero;

    @Override
    public void onClick(View v) {
        // Each digit case appends the clicked button's label text, so the stored PIN is made of
        // those labels. Appending stops once the field holds PIN_LENGTH characters, and the
        // watcher acts as soon as that length is reached.
        switch (v.getId()) {
            case R.id.one_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonOne.getText());
                }
                break;
            case R.id.two_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonTwo.getText());
                }
                break;
            case R.id.three_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonThree.getText());
                }
                break;
            case R.id.four_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonFour.getText());
                }
                break;
            case R.id.five_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonFive.getText());
                }
                break;
            case R.id.six_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonSix.getText());
                }
                break;
            case R.id.seven_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonSeven.getText());
                }
                break;
            case R.id.eight_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonEight.getText());
                }
                break;
            case R.id.nine_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonNine.getText());
                }
                break;
            case R.id.zero_button:

                if (passEdit.getText().length() < PIN_LENGTH) {
                    passEdit.append(buttonZero.getText());
                }
                break;
            case R.id.txt_Cancel:

                // Nothing has been written to preferences before the fourth digit, so Cancel
                // closes the screen without saving.
                finish();
                break;
            case R.id.txt_Clear:
                // Clear empties every dot and the whole entry at once; there is no single-digit
                // delete.
                resetDots();

                break;
        }
    }

    private void addPinWatcher() {
        this.passEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change to the hidden field, including the clear in resetDots. At
            // length 0, no dot matches and the length is below PIN_LENGTH, so nothing more
            // happens. Example: digits 1, 5, 0 give lengths 1, 2, 3 and fill dots one to three; a
            // fourth digit fills dot four, stores the four characters and opens the confirm
            // screen.
            public void afterTextChanged(Editable s) {
                try {
                    updateDots(passEdit.getText().length());

                    if (passEdit.getText().length() == PIN_LENGTH) {
                        // The entry must be stored before the confirm screen starts, because
                        // PasscodeConfirmActivity compares its own entry with this key.
                        PrefUtils.setString(getApplicationContext(), "prf_set_pin_code", passEdit.getText().toString());
                        startActivity(new Intent(getApplicationContext(), PasscodeConfirmActivity.class));
                        // Closes this screen so it is not left open holding a full entry.
                        finish();
                    }
                } catch (Exception ex) {
                    // Any exception here is only logged, and the field and dots stay as they were
                    // when it was thrown.
                    Log.e(TAG, "" + ex);
                }
            }
        });
    }

    /**
     * Fills only the dot at position length and never empties one. This works because each click
     * grows the field by one character, and the field only shrinks through resetDots, which
     * empties all dots. Lengths of 0 or above 4 change nothing.
     */
    public void updateDots(int length) {
        if (length == 1) {
            // Set first dot as highlighted
            dot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            // Set second dot as highlighted
            dot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            // Set third dot as highlighted
            dot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            // Set fourth dot as highlighted
            dot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four dots, then clears the field. Once the watcher is attached, that clear calls
     * afterTextChanged with length 0, which changes nothing further.
     */
    public void resetDots() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passEdit.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
