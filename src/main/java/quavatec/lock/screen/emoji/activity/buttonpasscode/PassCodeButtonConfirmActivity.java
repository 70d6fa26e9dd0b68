/*
 * Checks a retyped four-digit entry against "prf_set_pin_code", the value PassCodeButtonActivity
 * stored. Keypad, theming and dots work as on the first screen. On a match the watcher enables the
 * button PIN lock flags, disables the flags of the other lock styles, shows an ad and finishes; on
 * a mismatch it clears the entry and shakes the keypad. onCreate also initialises StartApp,
 * advances AdCounter's launch count and, when the isAdVisible resource is true, starts loading an
 * AdMob interstitial. showAd runs on Cancel, Back and success, and picks an interstitial, StartApp
 * ad or rewarded video from AdCounter's counters.
 */
package quavatec.lock.screen.emoji.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    TableLayout padTable;
    /**
     * Hidden field holding the retyped digits. onClick caps it at PIN_LENGTH, and the watcher acts
     * when it reaches that length.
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

    ImageView dotOne;
    ImageView dotTwo;
    ImageView dotThree;
    ImageView dotFour;
    public static final int PIN_LENGTH = 4;

    int screenWidth;
    int screenHeight;
    BitmapHelper backgroundHelper;
    ThemeAssets buttonStyler;
    ImageView backgroundImage;
    /**
     * Points to this activity. The ad code and preference writes pass it as context, including
     * from inside listener callbacks.
     */
    Activity activity;
    /**
     * Created only when isAdVisible is true; showAd checks the same resource before touching it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pass_code_button_confirm);
        // Set before any ad or helper setup, since all of them take it as their context.
        activity = this;

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);  // Start App initialization

        // Also called in updateAdCounter on each visit that advances the launch count.
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Runs once per screen creation, so each visit moves the launch count by the rule
        // described on updateAdCounter.
        updateAdCounter();
        // The request must exist before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        backgroundHelper = new BitmapHelper(activity);
        buttonStyler = new ThemeAssets(activity);


        // bindViews first, so applyPadStyle has the views it styles.
        bindViews();
        applyPadStyle();
    }

    private void bindViews() {
        pinInput = (EditText) findViewById(R.id.edt_pass);
        // Hidden because the on-screen keys feed this field.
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

        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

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

        // Uses the same theme position as the first screen, read from the same preference with
        // default 0, so both keypads look alike.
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

        applyButtonTextColor(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));


        // Runs before the watcher is attached, so clearing here is not treated as a failed
        // attempt.
        resetPinDots();
        setupPinTextWatcher();
    }


    private void applyButtonTextColor(int selectedButtonPosition) {
        // Only position 6 turns the key text black; other positions keep the layout's colour.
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
                // Appends the key's label. Once four characters are present, further presses are
                // ignored until the field is cleared.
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
                // Cancel shows an ad when ads are enabled, then closes; no lock flags are written
                // on this path.
                showAd();
                PassCodeButtonConfirmActivity.this.finish();
                break;

            case R.id.txt_Clear:
                // Empties dots and field; the watcher then sees length 0 and does nothing.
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
                    // Called first so the dots match the field length before the entry is judged.
                    updatePinDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // Compares the four-character entry with the candidate saved by
                        // PassCodeButtonActivity, ignoring letter case. The stored value is read
                        // fresh on each full entry.
                        if (PrefUtils.getString(PassCodeButtonConfirmActivity.this.getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())) {
                            // Marks a PIN as set and selects the button PIN lock, then clears the
                            // flags of every other lock style below, so among these keys only this
                            // style is marked active.
                            PrefUtils.setBoolean(activity, "prf_set_pin", true);
                            PrefUtils.setBoolean(activity, "prf_set_regular_pin_lock", true);
                            PrefUtils.setBoolean(activity, "prf_is_set_button_pin_lock", true);
                            PrefUtils.setBoolean(activity, "prf_is_set_shape_pin_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_photo_pattern_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_button_pattern_lock", false);
                            PrefUtils.setBoolean(activity, "prf_pin_lock_photo", false);
                            // The ad is requested before finish. The toast uses the application
                            // context, so it can still appear after the activity has finished.
                            showAd();
                            PassCodeButtonConfirmActivity.this.finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // resetPinDots already empties the field, so the watcher re-enters
                            // with length 0. That length fills no dot and triggers no check, and
                            // the next line empties the field again.
                            resetPinDots();
                            pinInput.setText("");
                            // Shaking the keypad is the only sign of a mismatch, and the user can
                            // retry any number of times.
                            shakePadTable();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from preference writes, the ad or finishing are printed, and the
                    // entry is left as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    public void updatePinDots(int pinLength) {

        // Fills only the dot for the current length. Earlier dots were filled by earlier
        // single-digit appends, and reset clears all four at once.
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

    public void resetPinDots() {
        dotOne.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotTwo.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotThree.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotFour.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    public void shakePadTable() {
        // Loads the shake animation from resources on each mismatch and plays it on the whole
        // keypad table.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTable.startAnimation(shakeAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shows an ad after the default back handling, then finishes.
        showAd();
        PassCodeButtonConfirmActivity.this.finish();
    }


    private void loadInterstitialAd() {
        // When isAdVisible is false nothing is created and interstitialAd stays null; showAd
        // checks the same flag first.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty, so the load outcome is seen only through isLoaded in
            // showAd.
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
     * Acts only while fewer than 10 StartApp shows are counted. The open count rises by one per
     * visit until it equals launchLimit, and the next visit resets it to 0. With a limit of 3
     * it reads 1, 2, 3, 0, 1, and so on.
     */
    private void updateAdCounter() {
        if (AdCounter.getAdsSinceInterstitial(activity) < 10) {
            if (AdCounter.getLaunchCount(activity) == AdCounter.launchLimit) {
                AdCounter.setLaunchCount(activity, 0);
            } else {
                // The splash is disabled again on each visit that advances the count; the reset
                // visit relies on the call already made in onCreate.
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity, AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    /**
     * Picks one ad per call. A loaded interstitial always wins and zeroes the StartApp show count.
     * Otherwise a StartApp ad is loaded, or a rewarded video once the fallback count equals
     * startAppLimit.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // isLoaded is false until the load started in onCreate completes, so an early Cancel
            // or Back falls through to the StartApp path.
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and zero the count of ads since the last
                // interstitial. They differ only in the interstitial count, which climbs by one
                // per show and returns to 0 on the show made at interstitialLimit. With a limit of
                // 3 it reads 1, 2, 3, then 0.
                if (AdCounter.getInterstitialCount(activity) == AdCounter.interstitialLimit) {
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, 0);
                    interstitialAd.show();  // display AdMob interstitial instead of Start App ad
                } else {
                    interstitialAd.show();
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, AdCounter.getInterstitialCount(activity) + 1);
                }
            } else {  // interstitial has not been downloaded
                // Once startAppLimit StartApp ads have been counted, the next fallback is a
                // rewarded video, and that path resets the count.
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    showRewardedVideo();   // display rewarded video
                } else {
                    // The ad is shown only when it arrives, and both counters rise only then, so a
                    // failed load leaves them unchanged. Example: with startAppLimit 2 and no
                    // interstitial, two successful shows move the count 0, 1, 2, and the third
                    // fallback calls showRewardedVideo.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            PassCodeButtonConfirmActivity.this.startAppAd.showAd();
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
     * Builds a new StartAppAd on every call. The fallback count returns to 0 from this load
     * listener, when the video arrives or fails to load.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            // The completion callback is empty, so finishing the video triggers nothing in this
            // code.
            @Override public void onVideoCompleted() {

            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad rewardedAd) {
                rewardedVideo.showAd();
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad rewardedAd) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });
    }

}
