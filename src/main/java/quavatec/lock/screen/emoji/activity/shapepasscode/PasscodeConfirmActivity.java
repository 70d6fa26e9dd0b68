/*
 * Handles the second step of setting the PIN: the user types four digits again, and they are
 * compared with the entry saved under "prf_set_pin_code". Input works as in PasscodeActivity, with
 * digit clicks appending button text to a hidden field and a watcher filling dots and acting at
 * four characters. On a match, the lock-kind flags are written, an ad is tried and the screen
 * closes. On a mismatch, the entry is cleared and the keypad shakes so the user can retry.
 * onCreate prepares StartApp and the interstitial before the views, and showAd picks the ad for a
 * match, Cancel or back from counters kept in AdCounter.
 */
package quavatec.lock.screen.emoji.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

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

    /**
     * The activity itself, passed as the context to the ad SDKs and to AdCounter.
     */
    Activity activity;
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused by loadInterstitial for loadAd.
     */
    AdRequest adRequest;
    /**
     * StartApp ad used on the ordinary fallback path of showAd; the rewarded path builds its own
     * instance.
     */
    StartAppAd startAppAd;

    int screenWidth, screenHeight;
    BitmapHelper backgroundProvider;
    ThemeAssets shapeFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);
        activity = this;
        // StartApp is initialised before the StartAppAd below is created and before countAdLaunch
        // runs.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once each time this screen is created, moving the launch counter before any ad is
        // requested.
        countAdLaunch();
        // adRequest has to be assigned before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();

        //get screen size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Both helpers must exist before setupButtons, which calls each of them.
        backgroundProvider = new BitmapHelper(this);
        shapeFactory = new ThemeAssets(this);

        // Views are looked up before setupButtons styles them and attaches the watcher.
        initViews();
        setupButtons();
    }

    private void initViews() {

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
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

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
        // Uses the same saved shape index as the first screen, defaulting to 0, so both keypads
        // look alike.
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

        // Runs before addPinWatcher, so this initial clear does not reach the watcher.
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
        // Digit cases append the clicked button's label and ignore clicks once PIN_LENGTH
        // characters are present.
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
                // showAd only picks and requests an ad; the screen is closed by the
                // finish() that follows, as on back and on a match.
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                // Empties the dots and the whole second entry; the saved first entry is untouched.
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

            // Example: the first screen saved "1234". Typing 1, 2, 3, 4 fills all four dots and
            // the fourth digit triggers a match. Typing 1, 2, 3, 5 instead clears the field and
            // shakes the keypad, and nothing is written.
            public void afterTextChanged(Editable s) {
                try {
                    updateDots(passEdit.getText().length());

                    if (passEdit.getText().length() == PIN_LENGTH) {
                        // Reads the entry saved by PasscodeActivity, with "" as the fallback when
                        // the key is absent.
                        String originalPasscode = PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "");

                        String enteredPasscode = passEdit.getText().toString();
                        // The comparison ignores case.
                        if (originalPasscode.equalsIgnoreCase(enteredPasscode)) {
                            // On a match, these three flags become true and every other lock-kind
                            // flag written below becomes false, so among these keys only the shape
                            // PIN lock is marked on.
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);

                            PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);

                            PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // The ad is requested and the screen finished before the toast. The
                            // toast uses the application context, so it still shows after this
                            // activity closes.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            // Each of these two clears fires the watcher again at length 0, which
                            // changes nothing, so the user starts the four digits over.
                            resetDots();
                            passEdit.setText("");
                            // Signals the mismatch by shaking the keypad.
                            shakePinField();
                        }

                    }
                } catch (Exception ex) {
                    // Exceptions are only logged, leaving the field and dots as they were.
                    Log.e(TAG, "" + ex);
                }
            }
        });
    }

    /**
     * Fills only the dot at position length, relying on resetDots to empty all of them. Lengths of
     * 0 or above 4 change nothing.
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
     * Empties all dots, then the field. After the watcher is attached, that clear reaches
     * afterTextChanged with length 0 and does nothing more.
     */
    public void resetDots() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passEdit.setText("");
    }

    /**
     * Plays R.anim.shake on the whole keypad table; no other state changes.
     */
    public void shakePinField() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        tableLayout.startAnimation(shake);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen without saving, trying an ad on the way out just as Cancel does.
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Starts loading the interstitial when the screen is created, so it may be ready by the time
     * showAd runs. Both listener callbacks are empty, so a failed load only leaves isLoaded false,
     * and showAd then uses the StartApp path.
     */
    private void loadInterstitial() {
        // interstitialAd is created only when isAdVisible is true. showAd tests the same
        // flag before using it, so it never touches the field while it is null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            // The ad unit id comes from a string resource.
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    /**
     * Moves the launch counter only while fewer than 10 ads have been shown since the last
     * interstitial. A count equal to launchLimit goes back to 0, and any other count rises by one.
     * Example: a count of 2 below the limit becomes 3, while a count at the limit becomes 0. With
     * 10 or more ads since the last interstitial, nothing changes.
     */
    private void countAdLaunch() {
        if (AdCounter.getAdsSinceInterstitial(activity) < 10) {
            if (AdCounter.getLaunchCount(activity) == AdCounter.launchLimit) {
                AdCounter.setLaunchCount(activity, 0);
            } else {
                // The splash is disabled again on the path that increments the counter.
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity, AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    /**
     * Does nothing when R.bool.isAdVisible is false. Otherwise a loaded interstitial always takes
     * priority, and StartApp ads are used only when it is not loaded.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset adsSinceInterstitial to 0; they
                // differ only in interstitialCount. That count goes back to 0 at interstitialLimit
                // and otherwise rises by one. Example: a count of 1 below the limit becomes 2,
                // while a count at the limit becomes 0.
                if (AdCounter.getInterstitialCount(activity) == AdCounter.interstitialLimit) {
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, AdCounter.getInterstitialCount(activity) + 1);
                }
            } else {
                // Interstitial not ready: fall back to a StartApp ad
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    // Taken when the fallback count equals AdCounter.startAppLimit. showRewardedAd
                    // resets that count from its own callbacks, whether the video loads or not.
                    showRewardedAd();
                } else {
                    // Both counters advance only inside onReceiveAd, so a request
                    // whose callback never runs counts nothing.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdCounter.setStartAppCount(activity, AdCounter.getStartAppCount(activity) + 1);
                            AdCounter.setAdsSinceInterstitial(activity, AdCounter.getAdsSinceInterstitial(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads a new rewarded video and shows it once it arrives. The completion callback is empty,
     * so finishing the video changes no counter.
     */
    private void showRewardedAd() {
        final StartAppAd rewardAd = new StartAppAd(activity);
        rewardAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        rewardAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardAd.showAd();
                // Zeroing here starts the fallback count over, so the next calls use the ordinary
                // fallback path until it reaches startAppLimit again.
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // A failed load also resets the fallback count, so showAd does not keep returning
                // to the rewarded path after a failure.
                AdCounter.setStartAppCount(activity, 0);
            }
        });
    }
}
