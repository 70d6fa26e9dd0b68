/*
 * Second step of setting the photo PIN: the user re-enters the digits, and a match with
 * "prf_set_photo_pin_code" switches the stored lock type to photo PIN. A mismatch clears and
 * shakes the pad. The keypad setup follows the first screen, with initViews binding views and
 * loadPinImages building masked key bitmaps from stored URIs and shape indices. Here the length
 * check runs in onClick after each tap, and the text watcher does nothing. Cancel, back and
 * success each call showInterstitialAd before finishing. It picks between a Google Mobile Ads
 * interstitial and StartApp ads using counters kept in AdCounter.
 */
package quavatec.lock.screen.emoji.activity.photopasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.MitUtils.AdCounter;

public class PhotoPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener {
    public static final int PIN_LENGTH = 4;
    /**
     * Set to this in onCreate and used as the context for the ad SDKs and AdCounter, including
     * inside listener callbacks.
     */
    Activity activity;
    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true; showInterstitialAd checks the same flag before
     * touching it.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    TableLayout pinPadLayout;
    EditText pinField;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4, pinBackground;
    int screenWidth, screenHeight;
    Bitmap pressedPinBitmap, normalPinBitmap;
    int pressedShape, normalShape;
    BitmapHelper backgroundProvider;
    ThemeAssets shapeResolver;
    private ImageView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
            sevenButton, eightButton, nineButton, zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_confirm);

        // Must be set before the ad setup below, which passes it as the context.
        activity = this;

        // StartApp is initialised and its splash ad disabled before the StartAppAd used by
        // showInterstitialAd is built.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Runs once per onCreate, advancing the launch counter described at updateAdCounter.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();

        // Loading starts on entry, so the interstitial may be ready when the user leaves.
        // showInterstitialAd uses it only if isLoaded.
        loadInterstitialAd();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        backgroundProvider = new BitmapHelper(PhotoPasscodeConfirmActivity.this);
        shapeResolver = new ThemeAssets(PhotoPasscodeConfirmActivity.this);
        initViews();
        loadPinImages();
    }

    private void initViews() {
        pinField = (EditText) findViewById(R.id.edt_PhotoPinConfirmPass);
        // Hidden; digits arrive only through the image keys.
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
        // Digit keys take clicks and touches. Clear and Cancel take clicks only, because onTouch
        // casts its view to ImageView.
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

        // Same stored shape index and image URI as the first screen, so both screens show matching
        // keys.
        normalShape = PrefUtils.getInt(getApplicationContext(),
                "prf_sel_normal_pin_img_shape_position", 0);
        normalPinBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),
                "prf_selected_uri_normal_pin", ""))),
                shapeResolver.getPatternMaskBitmap(normalShape));
        setKeypadImages(normalPinBitmap);

        pressedShape = PrefUtils.getInt(getApplicationContext(),
                "prf_sel_pressed_pin_img_shape_position", 0);
        pressedPinBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),
                "prf_selected_uri_pressed_pin", ""))),
                shapeResolver.getPatternMaskBitmap(pressedShape));
        // Empties the dots and field before the watcher is attached.
        clearPin();

        addPinTextWatcher();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The first tap that reaches PIN_LENGTH is checked in the block after this switch.
            case R.id.one_button:
                // Taps after PIN_LENGTH digits are ignored.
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

            case R.id.txt_Cancel:
                // Requests an ad, then closes without changing any lock setting.
                showInterstitialAd();
                finish();
                break;

            case R.id.txt_Clear:
                clearPin();
                break;
        }
        // Runs after every click, including Clear and Cancel. After Clear the length is 0, so only
        // the dot update runs and it changes nothing.
        try {


            // Fills the dot for the current length; for example, a second digit fills pinDot2.
            updatePinDots(pinField.getText().length());

            if (pinField.getText().length() == PIN_LENGTH) {

                // Reads the PIN saved by PhotoPasscodeActivity. For digit strings equalsIgnoreCase
                // matches exactly like equals.
                String savedPin = PrefUtils.getString(getApplicationContext(), "prf_set_photo_pin_code", "");
                if (savedPin.equalsIgnoreCase(pinField.getText().toString())) {

                    // On a match, both PIN flags are set to true and six other lock-style flags to
                    // false, so photo PIN is left as the only active style.
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", true);
                    PrefUtils.setBoolean(getApplicationContext(),"prf_set_regular_pin_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(),"prf_set_photo_pattern_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(),"prf_set_round_shape_pin_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(),"prf_set_polygon_shape_pin_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(),"prf_set_shape_pattern_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(),"prf_set_button_pattern_lock", false);

                    // The ad request and finish come before the toast; the toast uses the
                    // application context, so it still shows.
                    showInterstitialAd();
                    finish();
                    Toast.makeText(getApplicationContext(),
                            "Set Passcode Successfully",
                            Toast.LENGTH_SHORT).show();

                } else {
                    // On a mismatch the pad is emptied and shaken; the stored PIN is kept. For
                    // example, stored "1234" and typed "1243" leaves four empty dots for another
                    // try.
                    clearPin();
                    pinField.setText("");
                    shakeError();
                }


            }
        } catch (Exception e) {
            // Errors are printed and swallowed; the screen stays open.
            e.printStackTrace();
        }


    }

    private void addPinTextWatcher() {

        // Registered but all callbacks are empty; matching is done in onClick.
        pinField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking drops the pointer-index bits. Only DOWN and UP swap the key image.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setImageBitmap(pressedPinBitmap);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                view.setImageBitmap(normalPinBitmap);
                view.invalidate();
                break;
        }
        // The activity's default onTouchEvent returns false, so the key's own handling runs and
        // the click still fires.
        return super.onTouchEvent(event);
    }

    /**
     * Plays R.anim.shake on the whole keypad table to signal a mismatch.
     */
    public void shakeError() {
        Animation shake = AnimationUtils.loadAnimation(PhotoPasscodeConfirmActivity.this, R.anim.shake);
        pinPadLayout.startAnimation(shake);
    }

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
     * Fills only the dot at index length; 0 or values above four leave the dots unchanged.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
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
     * Resets all four dots to empty and clears the entry.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinField.setText("");
    }


    @Override
    public void onBackPressed() {
        // Requests an ad before closing, the same as Cancel.
        super.onBackPressed();

        showInterstitialAd();

        finish();
    }


    private void loadInterstitialAd() {
        // Nothing is created when ads are switched off, which leaves interstitialAd null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // The listener is set after loadAd, and its callbacks are empty, so load results are
            // only seen through isLoaded.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                }
            });
        }
    }

    // Counts launches and resets the counter once it reaches its limit
    private void updateAdCounter() {

        // The splash counter only moves while the StartApp counter is below 10. At launchLimit it
        // wraps to 0 and counts up again from the next call, for example LIMIT, 0, 1.
        if (AdCounter.getAdsSinceInterstitial(activity) < 10) {
            if (AdCounter.getLaunchCount(activity) == AdCounter.launchLimit) {
                AdCounter.setLaunchCount(activity, 0);
            }else {
                // Every increment also disables the StartApp splash again.
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity, AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    /**
     * A loaded interstitial is always preferred. Showing it resets the StartApp counter to 0 and
     * advances the interstitial counter, which wraps to 0 at interstitialLimit. Otherwise a
     * StartApp ad is tried, or a rewarded video once the rewarded counter reaches
     * startAppLimit.
     */
    public void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            // With no interstitial loaded, the StartApp path runs instead.
            if (interstitialAd.isLoaded()) {
                if (AdCounter.getInterstitialCount(activity) == AdCounter.interstitialLimit) {
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, 0);
                    interstitialAd.show(); //show interstitial
                } else {
                    interstitialAd.show(); //show interstitial
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, AdCounter.getInterstitialCount(activity) + 1);
                }
            } else {
                // The StartApp count rises only in onReceiveAd, so failed loads do not move it
                // toward the rewarded video.
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    showRewardedVideo();
                } else {
                    // loadAd is asynchronous. The ad is shown and the counters change only in
                    // onReceiveAd, after this method has returned.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Two counters move together: the StartApp count toward startAppLimit,
                            // and the count that updateAdCounter compares against 10.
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
     * A separate StartAppAd is used for the rewarded mode. The rewarded counter returns to 0 when
     * the video ad is received or fails to load, so the next calls use the regular ad again.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedAd = new StartAppAd(activity);
        // The completion callback is empty, so finishing the video triggers nothing.
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // The reset happens after showAd, so the next call falls back to the regular
                // StartApp ad.
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });

    }


}
