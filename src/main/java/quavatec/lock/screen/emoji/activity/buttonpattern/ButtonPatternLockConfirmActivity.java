/*
 * Second step of setting a button-pattern lock: the user must redraw the pattern passed in from
 * ButtonPatternSetActivity. On a match it writes preference flags so that only the button-pattern
 * lock is active, stores the gesture, may show an ad and closes. Leaving through back or the back
 * arrow also goes through showAdIfNeeded. The reset text returns to the first step instead. Ad
 * pacing relies on counters in AdCounter shared with other screens: interstitials come first, with
 * StartApp ads and rewarded videos as the fallback.
 */
package quavatec.lock.screen.emoji.activity.buttonpattern;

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

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.Button9LockView;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backgroundView,backButton;
    TextView resetPatternText;
    /**
     * Set from the "STR_PATTERN" extra that ButtonPatternSetActivity puts on its intent.
     */
    String expectedPattern;
    Button9LockView patternView;

    int screenWidth,screenHeight;
    Activity activity;
    BitmapHelper wallpaperProvider;
    StartAppAd startAppAd;
    InterstitialAd interstitialAd;

    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_lock_confirm);

        activity  = ButtonPatternLockConfirmActivity.this;
        // The StartApp SDK is set up before the StartAppAd instance at the next lines is created.
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Counters are updated once per screen creation, and the interstitial load starts right
        // away so it has time to finish before showAdIfNeeded runs.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        wallpaperProvider = new BitmapHelper(this);

        bindViews();
        setupPatternView();

    }

    private void bindViews(){
        backgroundView = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView(){
        backgroundView.setImageBitmap(wallpaperProvider.getBackgroundBitmap());
        try {
            // A static flag in PrefUtils, raised as soon as this screen sets up its pattern view.
            PrefUtils.patternLockActive = true;
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Button9LockView.Button9PatternCallback() {
                @Override
                public void onPatternComplete(String gesture) {
                    // The match ignores case, and anything other than an exact match only shows a
                    // toast, so the user can try again without limit.
                    if (expectedPattern.equalsIgnoreCase(gesture)){
                        // make the button pattern the only active lock type
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_pin",true);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_button_pattern_lock",true);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_shape_pattern_lock",false);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_photo_pattern_lock",false);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_regular_pin_lock",false);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_round_shape_pin_lock",false);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_set_polygon_shape_pin_lock",false);
                        PrefUtils.setBoolean(getApplicationContext(),"prf_pin_lock_photo",false);
                        // The drawn gesture is stored and not expectedPattern; the two are equal
                        // here apart from letter case.
                        PrefUtils.setString(getApplicationContext(), "prf_button_pattern_style",gesture);
                        // The ad is requested before finish, and the toast uses the application
                        // context, so it still shows after the activity closes.
                        showAdIfNeeded();
                        finish();
                        Toast.makeText(getApplicationContext(),"Set pattern successfully ",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),"Pattern not matched. Try again",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                showAdIfNeeded();
                finish();
                break;
            case R.id.txt_ButtonResetPattern:
                // Goes back to the first step to draw a new pattern, and closes this screen so the
                // two steps do not stack up.
                startActivity(new Intent(getApplicationContext(),ButtonPatternSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdIfNeeded();
        finish();
    }

    /**
     * When the isAdVisible resource is false, interstitialAd stays null. showAdIfNeeded checks the
     * same flag before using it.
     */
    private void loadInterstitialAd(){
        if (getResources().getBoolean(R.bool.isAdVisible)){
            interstitialAd=new InterstitialAd(activity);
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

    private void updateAdCounter(){
        // The launch count changes only while fewer than 10 ads have been recorded since the last
        // interstitial. It counts up to launchLimit and then resets; with a limit of 3, successive
        // launches give 1, 2, 3, 0.
        if (AdCounter.getAdsSinceInterstitial(activity) < 10){
            if (AdCounter.getLaunchCount(activity)==AdCounter.launchLimit){
                AdCounter.setLaunchCount(activity,0);
            }else {
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity,AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    /**
     * The interstitial takes priority. Both of its branches show it and clear the count of ads
     * since the last interstitial. The interstitial count goes up by one per show and is reset to
     * 0 once it has reached interstitialLimit, so it cycles the same way as the launch count.
     */
    public void showAdIfNeeded(){
        if (getResources().getBoolean(R.bool.isAdVisible)){
            if (interstitialAd.isLoaded()){
                // When the count equals the limit, the counters are reset before the show.
                // Otherwise the show comes first and the count is then incremented.
                if (AdCounter.getInterstitialCount(activity)==AdCounter.interstitialLimit){
                    AdCounter.setAdsSinceInterstitial(activity,0);
                    AdCounter.setInterstitialCount(activity,0);
                    interstitialAd.show();
                }else {
                    interstitialAd.show();
                    AdCounter.setAdsSinceInterstitial(activity,0);
                    AdCounter.setInterstitialCount(activity,AdCounter.getInterstitialCount(activity) + 1);
                }
            }else {
                // no interstitial ready: fall back to StartApp, with a rewarded video once the limit is reached
                if (AdCounter.getStartAppCount(activity)==AdCounter.startAppLimit){
                    showRewardedAd();
                }else {
                    // The load is asynchronous. The counters only advance once an ad is received
                    // and shown, so a failed load leaves them unchanged.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdCounter.setStartAppCount(activity,AdCounter.getStartAppCount(activity) + 1);
                            AdCounter.setAdsSinceInterstitial(activity,AdCounter.getAdsSinceInterstitial(activity) + 1);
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
     * Uses its own StartAppAd instance in rewarded-video mode, separate from the shared startAppAd
     * field.
     */
    private void showRewardedAd(){
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO,new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // The counter restarts once a rewarded video arrives or fails to load, so the
                // next calls use the regular ad again.
                AdCounter.setStartAppCount(activity,0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity,0);
            }
        });
    }


}
