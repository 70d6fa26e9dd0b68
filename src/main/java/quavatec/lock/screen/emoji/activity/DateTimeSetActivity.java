/*
 * Settings screen where a switch turns the date and time display on or off, a dialog picks its
 * font and a color picker picks its color, each stored through PrefUtils. Views are bound and
 * filled from preferences in onCreate. applyColor and ensureDefaultFont run again in onResume, so
 * missing values get defaults and the preview matches the stored color. Leaving by the back button
 * or the back key calls showInterstitialOrAd. That method chooses between an AdMob interstitial, a
 * StartApp ad and a rewarded video using counters kept by AdCounter.
 */
package quavatec.lock.screen.emoji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.adapter.FontAdapter;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout fontRow, colorRow;
    private SwitchCompat lockSwitch = null;
    private TextView statusText;
    ImageView colorPreview, backButton;

    NativeExpressAdView nativeAd;
    AdRequest adRequest;
    Activity activity;
    /**
     * Created in loadAds only when R.bool.isAdVisible is true; otherwise it stays null.
     */
    InterstitialAd mInterstitialAd;

    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_date_time_theme_set);
        activity = this;

        // The SDK is initialized before the StartAppAd instance is built, with the splash ad
        // disabled.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once per creation of this screen.
        updateAdCounter();

        // adRequest must exist before loadAds, which reuses it for both ads. bindViews must run
        // before setupLockSwitch and loadAds, since both use the bound views.
        adRequest = new AdRequest.Builder().build();
        bindViews();
        setupLockSwitch();
        loadAds();

    }

    public void bindViews() {
        nativeAd = (NativeExpressAdView) findViewById(R.id.native_adsview);
        fontRow = (RelativeLayout) findViewById(R.id.rel_DateTimeFont);
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_LockDateTime);
        statusText = (TextView) findViewById(R.id.txt_DateTimeLockStatus);
        colorRow = (RelativeLayout) findViewById(R.id.rel_SetColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelColor);
        backButton = (ImageView) findViewById(R.id.btn_back);
        fontRow.setOnClickListener(this);
        colorRow.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void setupLockSwitch() {
        // A missing preference reads as false, so the switch starts off on a first run.
        if (PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime",
                false))  // if already on / off currently
        {
            lockSwitch.setChecked(true);
            statusText.setText("Current Status : ON");
        } else {
            lockSwitch.setChecked(false);
            statusText.setText("Current Status : OFF");
        }


        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write the preference back.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isON) {
                if (isON == true) {
                    PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_datetime",
                            true);
                    statusText.setText("Current Status : ON");
                } else {
                    PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_datetime",
                            false);
                    statusText.setText("Current Status : OFF");
                }
            }
        });

        // These also store the default white color and first font when none is set, so the preview
        // is correct on first display.
        applyColor();
        ensureDefaultFont();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showInterstitialOrAd();
                finish();
                break;
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
            default:
                break;
        }
    }

    private void showFontDialog() {
        try {
            // The dialog and its adapter are rebuilt on every click of the font row.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_sel_font);
            ListView lvFonts = (ListView) dialog.findViewById(R.id.lvFont);
            lvFonts.setAdapter(new FontAdapter(this, AppConstants.FONT_PATHS));
            lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
                                        int which, long id) {
                    // which is the clicked row, and it indexes FONT_PATHS, the same array given to
                    // the adapter. Both must stay in step.
                    PrefUtils.setString(getApplicationContext(),
                            "prf_set_date_font_name", AppConstants.FONT_PATHS[which]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // The picker opens at the stored color; applyColor has normally replaced a missing
            // value with white before this runs.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")

                    .initialColor(PrefUtils.getInt(getApplicationContext(),
                            "prf_set_color_code", 0))

                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).a(false)
                    .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {

                        // Left empty: moving through the wheel changes nothing, and only the OK
                        // button stores a color.
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("OK", new com.flask.colorpicker.builder.ColorPickerClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor,
                                      Integer[] allColors) {
                            // store the chosen color in the preferences.
                            PrefUtils.setInt(getApplicationContext(),
                                    "prf_set_color_code", selectedColor);
                            // apply color the screen.
                            applyColor();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                // Cancel closes the dialog and leaves the stored color unchanged.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyColor() {
        try {
            // A stored 0 counts as unset and becomes Color.WHITE. A picked color whose int value
            // is 0 (fully transparent black) is therefore turned white as soon as applyColor runs
            // after OK.
            if (PrefUtils.getInt(getApplicationContext(),
                    "prf_set_color_code", 0) == 0) {
                PrefUtils.setInt(getApplicationContext(), "prf_set_color_code", Color.WHITE);
            }
            colorPreview.setBackgroundColor(PrefUtils.getInt(getApplicationContext(),
                    "prf_set_color_code", 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground; on first start the color and font
        // steps run twice, once through setupLockSwitch.
        super.onResume();
        applyColor();
        ensureDefaultFont();
    }

    private void ensureDefaultFont() {
        try {

            // An empty name means no font was chosen yet, and the first entry of FONT_PATHS becomes
            // the default.
            if (PrefUtils.getString(getApplicationContext(),
                    "prf_set_date_font_name", "").equals("")) {
                PrefUtils.setString(getApplicationContext(),
                        "prf_set_date_font_name", AppConstants.FONT_PATHS[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same ad step and finish() as the back button in onClick.
        super.onBackPressed();
        showInterstitialOrAd();
        finish();
    }

    private void loadAds() {
        // The whole ad setup, including creating mInterstitialAd, depends on this flag.
        // showInterstitialOrAd checks the same flag first, so it never reaches the null
        // interstitial when ads are off.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            nativeAd.loadAd(adRequest);

            // The native ad view is hidden on a failed load and shown once an ad arrives.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    nativeAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAd.setVisibility(View.VISIBLE);
                }
            });

            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Interstitial Loaded
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    // counts launches of this screen while few StartApp ads were shown since the last interstitial
    private void updateAdCounter() {
        // Nothing changes once 10 or more StartApp ads have been shown since the last
        // interstitial. Below that, a launch count equal to AdCounter.launchLimit is reset to 0;
        // otherwise the count rises by one and the splash is disabled again.
        if (AdCounter.getAdsSinceInterstitial(activity) < 10) {
            if (AdCounter.getLaunchCount(activity) == AdCounter.launchLimit) {
                AdCounter.setLaunchCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity, AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    public void showInterstitialOrAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // A loaded interstitial always takes priority over StartApp, and both branches reset
            // the count of ads since the last interstitial.
            if (mInterstitialAd.isLoaded()) {
                // The interstitial count cycles: at interstitialLimit it resets to 0, otherwise it
                // rises by one after the ad is shown.
                if (AdCounter.getInterstitialCount(activity) == AdCounter.interstitialLimit) {
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, 0);
                    mInterstitialAd.show();
                } else {
                    mInterstitialAd.show();
                    AdCounter.setAdsSinceInterstitial(activity, 0);
                    AdCounter.setInterstitialCount(activity, AdCounter.getInterstitialCount(activity) + 1);
                }

            } else {
                // With no interstitial ready, a StartApp count equal to startAppLimit plays a
                // rewarded video instead of a regular StartApp ad.
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Counters change only when an ad is received; a failed load leaves
                            // them as they were.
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

    private void showRewardedVideo() {
        final StartAppAd rewardedVideoAd = new StartAppAd(activity);
        rewardedVideoAd.setVideoListener(new VideoListener() {
            // Finishing the video grants nothing here.
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideoAd.showAd();
                // The StartApp count resets to 0 whether the video arrives or fails, so the next
                // call returns to regular StartApp ads.
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });
    }
}
