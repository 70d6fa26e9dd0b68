/*
 * Second step of setting the photo pattern: the user redraws the pattern passed in as STR_PATTERN.
 * A case-insensitive match makes photo pattern the only lock type switched on in preferences,
 * saves the pattern and closes the screen. The back button, system back and a match each call
 * showAdIfReady. That method shows a loaded AdMob interstitial or falls back to StartApp ads,
 * pacing them with AdCounter values that updateLaunchCount also reads and writes once per
 * onCreate. Reset returns to PhotoPatternLockActivity to draw a new pattern.
 */
package quavatec.lock.screen.emoji.activity.photopattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PhotoLock9View;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    ImageView backgroundView;
    int screenWidth, screenHeight;
    BitmapHelper bgHelper;
    ImageView backButton;
    TextView resetText;
    PhotoLock9View lockView;
    /**
     * The pattern drawn on the previous screen, which the new drawing must match.
     */
    String pattern;
    /**
     * Built once in onCreate and used for the interstitial load.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * Reused for every regular StartApp fallback; showRewardedAd creates its own instance.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);

        activity = this;

        // The StartApp SDK is initialised before any StartAppAd is created below.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(this);

        // Runs before the ad load and reads the session count that showAdIfReady resets and
        // raises.
        updateLaunchCount();

        adRequest = new AdRequest.Builder().build();
        // Loading starts here so the interstitial may be ready when the user leaves; if it is not,
        // showAdIfReady falls back to StartApp.
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bgHelper = new BitmapHelper(this);
        findViews();
        setupLockView();
    }

    private void findViews() {
        backgroundView = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetText = (TextView) findViewById(R.id.txt_PhotoResetPattern);
        lockView = (PhotoLock9View) findViewById(R.id.lock_9_view);


        resetText.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Sets the background and waits for a drawn pattern. patternLockActive is set as soon as this
     * screen is set up.
     */
    private void setupLockView() {
        backgroundView.setImageBitmap(bgHelper.getBackgroundBitmap());

        try {

            PrefUtils.patternLockActive = true;
            pattern = getIntent().getStringExtra("STR_PATTERN");

            lockView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String str) {
                    // On a match, the flags below switch off every other lock type so only the
                    // photo pattern lock is set.
                    if (pattern.equalsIgnoreCase(str)) {

                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        // The confirmed string is saved as the pattern to check against later.
                        PrefUtils.setString(getApplicationContext(), "prf_photo_pattern_style", str);

                        // The ad is requested before finish. The toast uses the application
                        // context, so it can still show after this activity closes.
                        showAdIfReady();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                showAdIfReady();
                finish();
                break;
            case R.id.txt_PhotoResetPattern:
                // Goes back to the first drawing step and closes this one, dropping the pattern
                // awaiting confirmation.
                startActivity(new Intent(getApplicationContext(), PhotoPatternLockActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdIfReady();
        finish();
    }

    private void loadInterstitialAd() {
        // Loads only when the isAdVisible resource is true; otherwise interstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(this);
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
     * This runs only while the session count is below 10. The cycle count climbs by one per launch
     * until it equals launchLimit, and the next launch resets it to 0.
     */
    private void updateLaunchCount() {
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
     * Shows the AdMob interstitial if it has loaded, otherwise a StartApp ad. Each StartApp
     * fallback that is received adds one to the rewarded count, and once that count equals
     * startAppLimit a rewarded video is requested instead.
     */
    public void showAdIfReady() {
        // This is the same flag loadInterstitialAd checks, so interstitialAd exists whenever it is
        // used below.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // The interstitial count goes back to 0 on reaching interstitialLimit and
                // otherwise grows by one. The session count is reset to 0 in both cases.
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
                // The AdMob interstitial is not ready, so a StartApp ad is shown instead
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    showRewardedAd();
                } else {
                    // Loading and showing happen together. The counters move only when an ad
                    // arrives, so a failed load changes nothing.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdCounter.setStartAppCount(activity, AdCounter.getStartAppCount(activity) + 1);
                            // Each shown fallback raises the session count that updateLaunchCount
                            // compares with 10.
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
     * The rewarded count is reset when the video is received or fails to load, so the next
     * fallbacks use the regular ad again.
     */
    private void showRewardedAd() {
        // A separate instance for the rewarded video, declared final so the anonymous listener can
        // call showAd on it.
        final StartAppAd ad = new StartAppAd(this);
        // Finishing the video triggers no action.
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad receivedAd) {
                ad.showAd();
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad receivedAd) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });
    }
}
