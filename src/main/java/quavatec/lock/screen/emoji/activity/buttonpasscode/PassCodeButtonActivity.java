/*
 * Collects the first entry of a four-digit passcode on a themed keypad and hands it to the
 * confirmation screen. onCreate reads the display size and builds the background and button-style
 * helpers. bindViews then wires every key to onClick, and applyPadStyle paints the background,
 * styles the keys, empties the dots and attaches the text watcher. Keys append their label to a
 * hidden EditText, and the watcher mirrors its length in four dot images. At four characters the
 * watcher saves the entry under "prf_set_pin_code", starts PassCodeButtonConfirmActivity and
 * finishes; Clear empties both field and dots, while Cancel and Back just close the screen.
 */
package quavatec.lock.screen.emoji.activity.buttonpasscode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PassCodeButtonActivity extends AppCompatActivity implements View.OnClickListener {

    TableLayout padTable;
    /**
     * Hidden input that holds the digits typed so far. Its length drives the dots and the
     * hand-off, and it never grows past PIN_LENGTH because onClick checks the length before
     * appending.
     */
    EditText pinInput;

    TextView clearButton;
    TextView cancelButton;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    /**
     * Four indicators, filled left to right as digits arrive: dotOne matches a length of 1 and
     * dotFour a length of 4.
     */
    ImageView dotOne;
    ImageView dotTwo;
    ImageView dotThree;
    ImageView dotFour;
    /**
     * Maximum entry length. onClick stops appending at this count, and the watcher saves and moves
     * on when the field reaches it.
     */
    public static final int PIN_LENGTH = 4;

    int screenWidth;
    int screenHeight;
    BitmapHelper backgroundHelper;
    ThemeAssets buttonStyler;
    ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code_button);

        // Hides the status bar so the keypad fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        backgroundHelper = new BitmapHelper(PassCodeButtonActivity.this);
        buttonStyler = new ThemeAssets(PassCodeButtonActivity.this);


        // bindViews must run first, since applyPadStyle dereferences the button, dot and
        // background views it looks up.
        bindViews();
        applyPadStyle();
    }

    private void bindViews() {
        // Hidden because the on-screen keys, not the soft keyboard, feed this field.
        pinInput = (EditText) findViewById(R.id.edt_pass);
        pinInput.setVisibility(View.GONE);

        padTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        dotOne = (ImageView) findViewById(R.id.pin_code_round1);
        dotTwo = (ImageView) findViewById(R.id.pin_code_round2);
        dotThree = (ImageView) findViewById(R.id.pin_code_round3);
        dotFour = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        // Every digit key and both text actions share this activity as listener, so onClick tells
        // them apart by view id.
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    private void applyPadStyle() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        //  for background button
        int selectedButtonPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        // The saved theme position, 0 when none is stored, is passed once per key, so each key
        // gets the drawable returned by its own call.
        oneButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        twoButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        threeButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        fourButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        fiveButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        sixButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        sevenButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        eightButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        nineButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));
        zeroButton.setBackground(buttonStyler.getButtonStateDrawable(selectedButtonPosition));

        // Reads the same preference again with the same key and default, so the value equals
        // selectedButtonPosition.
        applyButtonTextColor(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));


        // Runs before the watcher is attached, so clearing the field here does not reach the
        // save-and-continue logic.
        resetPinDots();
        setupPinTextWatcher();
    }

    private void applyButtonTextColor(int selectedButtonPosition) {
        // Only position 6 switches the keys to black text; every other position keeps the colour
        // set by the layout.
        if (selectedButtonPosition == 6) {
            setButtonTextColorsBlack();
        }
    }

    private void setButtonTextColorsBlack() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // The appended text is the key's own label, so the stored digit is whatever the
                // layout shows on that key. At length 4 the condition fails and a fifth press is
                // ignored.
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(oneButton.getText());
                break;

            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(twoButton.getText());
                break;

            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH)
                    pinInput.append(threeButton.getText());
                break;

            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(fourButton.getText());
                break;

            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(fiveButton.getText());
                break;

            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(sixButton.getText());
                break;

            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH)
                    pinInput.append(sevenButton.getText());
                break;

            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH)
                    pinInput.append(eightButton.getText());
                break;

            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(nineButton.getText());
                break;

            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) pinInput.append(zeroButton.getText());
                break;

            case R.id.txt_Cancel:
                // Closes without saving anything, since nothing is stored until four digits are
                // entered.
                PassCodeButtonActivity.this.finish();
                break;

            case R.id.txt_Clear:
                // resetPinDots also empties the field. The watcher then sees length 0, which
                // updatePinDots ignores and which is below PIN_LENGTH, so nothing is saved.
                resetPinDots();
                break;
        }
    }


    private void setupPinTextWatcher() {
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Dots are updated before the length check, so the fourth dot is filled even
                    // though the screen is about to close.
                    updatePinDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // Stored here as the candidate; the confirm screen reads this key back and
                        // compares the second entry with it.
                        PrefUtils.setString(getApplicationContext(), "prf_set_pin_code", pinInput.getText().toString());
                        startActivity(new Intent(getApplicationContext(), PassCodeButtonConfirmActivity.class));
                        PassCodeButtonActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updatePinDots(int pinLength) {

        // Fills only the dot for the current length. Earlier dots were filled by earlier calls
        // because digits arrive one at a time, and clearing resets all four at once. A length of 0
        // or above 4 changes nothing.
        if (pinLength == 1) {
            dotOne.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 2) {
            dotTwo.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 3) {
            dotThree.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 4) {
            dotFour.setBackgroundResource(R.drawable.pin_code_round_full);
        }

    }

    /**
     * Empties all four dots and the hidden field together, keeping the dots in step with the field
     * length.
     */
    public void resetPinDots() {
        dotOne.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotTwo.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotThree.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotFour.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without saving, the same as Cancel.
        super.onBackPressed();
        this.finish();
    }
}
