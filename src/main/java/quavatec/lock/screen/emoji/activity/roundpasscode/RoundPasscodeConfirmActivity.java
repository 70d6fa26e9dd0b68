/*
 * Takes the repeat entry of the four-digit passcode on the same pad of ten shape buttons over
 * masked images, and checks it against the code RoundPasscodeActivity saved in preferences.
 * onCreate first sets up the ad SDK, the AdCounter counts and the interstitial load. It then snaps
 * the width, binds the views and builds the pad in the same order as the first screen. On the
 * fourth digit a match sets the lock flags, shows an ad and closes, while a mismatch empties the
 * entry for another try. showInterstitialAd runs on success, Cancel and Back, and chooses between
 * the interstitial, the fallback ad and a rewarded video using counts kept through AdCounter.
 */
package quavatec.lock.screen.emoji.activity.roundpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.utils.PrefUtils;

/**
 * Listens for the Clear and Cancel texts; the digit buttons use the anonymous listeners built in
 * setupPinPad.
 */
public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout pinConfirmLayout;
    ImageView backgroundView;
    EditText pinInput;
    ImageView dot1, dot2, dot3, dot4;
    TextView clearButton;
    TextView cancelButton;
    int screenWidth;
    int screenHeight;
    ThemeAssets shapeHelper;
    BitmapHelper bitmapHelper;
    int shapePosition;
    /**
     * Slot i is the image under digit button i; both arrays share positions and margins.
     */
    ImageView[] uriImageViews = new ImageView[10];
    ImageView[] numberButtons = new ImageView[10];
    /**
     * Built in onCreate before loadInterstitialAd, which passes it to the interstitial load.
     */
    AdRequest adRequest;
    public static final int PIN_LENGTH = 4;
    /**
     * The code passed from the first screen as the "Pin" extra; the match check reads the stored
     * preference instead.
     */
    String pin;
    Activity activity;
    /**
     * Stays null when isAdVisible is false. showInterstitialAd tests the same flag before touching
     * it, so the two checks must read the same resource.
     */
    InterstitialAd interstitialAd;
    /**
     * The fallback ad object, reused for every fallback load in this screen.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);

        // Kept as the context for every ad and AdCounter call, including those in callbacks that
        // can fire after finish().
        activity = this;
        // The ad SDK is set up before the StartAppAd object is built from it.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Counts this open before any ad can be shown here.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        // Loading starts now, so the interstitial has the time the user spends typing to arrive.
        loadInterstitialAd();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The pads are laid out for 540, 720 and 1080 px; other widths take the widest that fits,
        // or 540.
        screenWidth = screenWidth >= 1080 ? 1080 : screenWidth >= 720 ? 720 : 540;
        // Both helpers are needed by setupPinPad, so they are created before it.
        bitmapHelper = new BitmapHelper(activity);
        shapeHelper = new ThemeAssets(activity);

        bindViews();
        // Views are bound first because setupPinPad fills the layout and the background that
        // bindViews finds.
        setupPinPad();
    }

    /**
     * Hides the entry field at once, since it only buffers digits for the pad.
     */
    private void bindViews() {
        pinConfirmLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_confirm);
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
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
        backgroundView.setImageBitmap(bitmapHelper.getBackgroundBitmap());
        // Shape 0 is used when no shape was ever picked.
        shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
        // Null when the screen is started without the extra.
        pin = getIntent().getStringExtra("Pin");
        for (int i = 0; i < uriImageViews.length; i++) {
            uriImageViews[i] = new ImageView(RoundPasscodeConfirmActivity.this);
            uriImageViews[i].setId(i);
            uriImageViews[i].setTag(i);
            // Only 540, 720 and 1080 px widths get a size and margins; onCreate maps any other
            // width to one of these.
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
            // Images go in first so the digit buttons added afterwards draw above them.
            pinConfirmLayout.addView(uriImageViews[i]);
        }
        // Zero stored entries leave every slot blank. Entry i fills slot i, so more than ten
        // entries would index past uriImageViews.
        String[] photosUri = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        if (photosUri.length > 0) {
            for (int i = 0; i < photosUri.length; i++) {
                if (photosUri[i] == null) {
                    uriImageViews[i].setImageBitmap(null);
                } else {
                    Bitmap photoBitmap = ImageUtils.loadBitmap(Uri.parse(photosUri[i]));
                    // Each image is cut by the mask of the chosen shape.
                    Bitmap finalBitmap = BitmapHelper.applyMask(photoBitmap, shapeHelper.getHeartMaskBitmap(shapePosition));
                    uriImageViews[i].setImageBitmap(finalBitmap);
                }
            }
        }
        for (int i = 0; i < numberButtons.length; i++) {
            numberButtons[i] = new ImageView(RoundPasscodeConfirmActivity.this);
            // At least ten frames are needed; frame i is the face of digit i.
            ArrayList<Bitmap> bitmaps = shapeHelper.getFrames(shapePosition);
            numberButtons[i].setImageBitmap(bitmaps.get(i));
            numberButtons[i].setBackground(shapeHelper.getHoverStateDrawable(shapePosition));
            numberButtons[i].setId(i);
            numberButtons[i].setTag(i);
            numberButtons[i].setClickable(true);
            // Matches the size and margins of image slot i so the button covers it.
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
            pinConfirmLayout.addView(numberButtons[i]);
            numberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id set to i above picks the case, so button n appends n; the length
                    // check drops presses beyond four digits.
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
                    // Fills the dot for the new length; the other dots keep the state earlier
                    // presses gave them.
                    updateDots(pinInput.getText().length());
                    // Checked after every press but true only on the fourth digit, since a
                    // mismatch empties the buffer and a match closes the screen.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // Compared with the stored code, not the extra. The "" default never
                        // equals four digits, so with nothing saved every try fails.
                        String pinCode = PrefUtils.getString(getApplicationContext(), "prf_set_round_pin_code", "");
                        // Entries hold digits only, so ignoring case gives the same result as an
                        // exact match.
                        if (pinCode.equalsIgnoreCase(pinInput.getText().toString())) {
                            // Marks a passcode as set and makes the round shape pin the active
                            // lock; the six flags that follow are cleared.
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finish(). The toast uses the application
                            // context, so it still shows once the screen is gone.
                            showInterstitialAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Leaves the screen open with empty dots for another attempt; the
                            // stored code stays as it was.
                            clearPin();
                            pinInput.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills only the dot at position length and must run after each single append; a length of 0
     * or more than 4 leaves every dot unchanged.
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
     * Empties all four dots and the buffer so the next press fills dot1 again.
     */
    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View view) {
        // Clear lets the user retype. Cancel empties the entry, shows an ad and closes with the
        // lock flags untouched, though the first screen has already stored the code.
        switch (view.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;

            case R.id.txt_Cancel:
                pinInput.setText("");
                showInterstitialAd();
                finish();
                break;
        }
    }

    /**
     * Leaving by Back also shows an ad and sets no lock flags.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    /**
     * Runs only when isAdVisible is true. The listener callbacks are empty, so readiness is seen
     * only through isLoaded in showInterstitialAd.
     */
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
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
     * Runs once per screen open. Counting stops while the interstitial count is 10 or more.
     * Otherwise the visit count rises by one per open and drops to 0 on the open that finds it
     * equal to launchLimit; with a limit of 3 it goes 1, 2, 3, 0, 1.
     */
    private void updateAdCounter() {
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
     * Prefers the loaded interstitial. Each show resets the interstitial count to 0, and the show
     * count climbs to interstitialLimit before wrapping to 0. When nothing is loaded, it falls back
     * to the other ad, and once that has been shown startAppLimit times it shows a rewarded
     * video instead.
     */
    public void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // An interstitial that is still loading, or one that failed, sends the call to the
            // fallback branch.
            if (interstitialAd.isLoaded()) {
                // With an interstitialLimit of 2, the stored count after successive shows reads 1,
                // 2, 0, 1: the show that finds it at 2 resets it.
                if (AdCounter.getInterstitialCount(activity) == AdCounter.interstitialLimit) {
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    // Zeroing this count lets updateAdCounter resume counting opens.
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, AdCounter.getInterstitialCount(activity) + 1);
                }
            } else {
                // The fallback count goes back to 0 in showRewardedAd's callbacks, when the
                // video arrives or fails to load.
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    showRewardedAd();
                } else {
                    // Loaded on demand and shown only once it arrives, which can be after finish()
                    // has run; a failed load changes no count.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Each fallback show raises the fallback count and the
                            // ads-since-interstitial count by one. Once the latter reaches 10,
                            // updateAdCounter stops moving the launch count until an interstitial
                            // shows.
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
     * Builds a fresh ad object on each call. The fallback show count resets to 0 when either
     * callback below fires.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // Requests a rewarded video and shows it as soon as it is received.
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // The reset on show sends the next calls back to the plain fallback ad.
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });
    }
}
