/*
 * Second step of setting a shape pattern lock: the user redraws the pattern handed over by
 * PatternLockSetActivity, and a match saves it and switches the lock-type flags. onCreate
 * initialises the StartApp SDK, advances the launch counter, starts loading an AdMob interstitial,
 * then binds views and installs the Lock9View callback. On a match, on back and on the back
 * button, showAd picks an interstitial, a StartApp rewarded video or a standard StartApp ad,
 * keeping its counters in AdCounter. Reset returns to PatternLockSetActivity to draw a new
 * pattern.
 */
package quavatec.lock.screen.emoji.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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

import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.Lock9View;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "ConfirmPatternActivity_";

    Lock9View patternView;
    BitmapHelper backgroundProvider;
    int screenWidth, screenHeight;

    ImageView backButton;
    ImageView backgroundImage;

    TextView resetPatternText;
    Activity activity;
    String savedPattern;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_confirm);

        activity = this;

        // StartApp is initialised before the StartAppAd field below is created.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once each time this screen is created, so each visit counts as one launch.
        updateAdCounter();

        //Setup Interstial Ad
        adRequest = new AdRequest.Builder().build();
        // Loading starts here so the interstitial may already be ready when showAd checks
        // isLoaded.
        loadInterstitial();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundProvider = new BitmapHelper(this);

        bindViews();
        setupPatternCallback();
    }

    /**
     * Bind the views
     */
    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);

        resetPatternText = (TextView) findViewById(R.id.txt_ResetPattern);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Setup the listener for the Lock9View
     */
    private void setupPatternCallback() {
        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());

        try {
            // Static flag in PrefUtils, set as soon as this screen is set up, before any pattern
            // has been matched.
            PrefUtils.patternLockActive = true;
            // Must be present: onFinish calls equalsIgnoreCase on it, so a missing extra throws a
            // NullPointerException inside the callback, outside this try block.
            savedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Lock9View.Lock9PatternCallback() {
                @Override
                public void onFinish(String pattern) {
                    // The comparison ignores case; both strings come from a Lock9View onFinish
                    // callback.
                    if (savedPattern.equalsIgnoreCase(pattern)) {
                        // Turns on the pin flag and the shape pattern lock, and clears the six
                        // other lock-type flags so only this style stays enabled.
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_pin", true);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_shape_pattern_lock", true);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_button_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_photo_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_regular_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_round_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(),
                                "prf_pin_lock_photo", false);

                        // The confirmed pattern itself is stored as the lock's value.
                        PrefUtils.setString(getApplicationContext(),
                                "prf_shape_pattern_style", pattern);
                        // The ad is requested before finish, and the toast uses the application
                        // context, so it can still show after this activity closes.
                        showAd();
                        finish();
                        Toast.makeText(getApplicationContext(),
                                "Set Pattern Successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        // On a mismatch nothing is saved and the user can draw again on this
                        // screen.
                        Toast.makeText(getApplicationContext(),
                                "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (Exception e) {
            // Only exceptions thrown while installing the callback land here; those raised later
            // inside onFinish are not caught by this block.
            e.printStackTrace();
        }

    }

    /**
     * On click listener for the button click events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                showAd();
                finish();
                break;

            case R.id.txt_ResetPattern:
                // Goes back to drawing a new pattern; this screen closes without saving anything.
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitial() {
        // When the isAdVisible resource is false the interstitial is never created and stays null;
        // showAd checks the same flag first.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    private void updateAdCounter() {
        // Launch counting only happens while fewer than 10 StartApp ads have been shown since the
        // last interstitial. The count wraps at launchLimit; for example, with a limit of 3 and a
        // stored 0, visits store 1, 2, 3, then 0.
        if (AdCounter.getAdsSinceInterstitial(activity) < 10) {
            if (AdCounter.getLaunchCount(activity) == AdCounter.launchLimit) {
                AdCounter.setLaunchCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity, AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    /**
     * Fallback order: a loaded interstitial first, then a rewarded video once the StartApp count
     * equals startAppLimit, otherwise a standard StartApp ad. Any interstitial resets the
     * ads-since-interstitial count. The interstitial count wraps to 0 at interstitialLimit; for
     * example, at the limit it becomes 0 rather than limit + 1.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // An interstitial still loading or that failed to load is skipped and the StartApp
            // branches are tried instead.
            if (interstitialAd.isLoaded()) {
                if (AdCounter.getInterstitialCount(activity) == AdCounter.interstitialLimit) {
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, AdCounter.getInterstitialCount(activity) + 1);
                }
            } else if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                showRewardedAd();
            } else {
                // The standard ad is shown only once it is received, and both counters advance
                // only then, so a failed load leaves them unchanged.
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        AdCounter.setStartAppCount(activity, AdCounter.getStartAppCount(activity) + 1);
                        // This count is what updateAdCounter compares against 10.
                        AdCounter.setAdsSinceInterstitial(activity, AdCounter.getAdsSinceInterstitial(activity) + 1);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
            }
        }

    }

    /**
     * Uses its own StartAppAd instance, not the field. The StartApp count is reset to 0 whether
     * the video is received or not.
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
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });

    }

}
