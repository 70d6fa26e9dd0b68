/*
 * Edits how the name on the lock screen looks. Its text, font and color are each chosen in a
 * dialog and saved to preferences, and the label and color swatch on this screen are refreshed
 * from those preferences. It also runs an ad rotation: a native ad sits on the page, and leaving
 * the screen shows a Google Mobile Ads interstitial when one is loaded. Otherwise it falls back to
 * a StartApp ad, or after a set number of those, a StartApp rewarded video. Counters kept through
 * AdCounter link these steps: showInterstitialAd updates them on exit, and updateAdCounter reads
 * them in the next onCreate.
 */
package quavatec.lock.screen.emoji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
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

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {

    TextView nameText;
    ImageView colorPreview, backButton;
    RelativeLayout nameLayout, fontStyleLayout, colorLayout;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    NativeExpressAdView nativeAdView;
    StartAppAd startAppAd;

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen_name_style);
        activity = this;

        // The StartApp SDK is initialised before any StartAppAd is constructed. The splash is
        // disabled here first and may be disabled again in updateAdCounter.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Runs on every creation of this screen, so the launch count advances once per visit as
        // long as the StartApp streak stays under 10.
        updateAdCounter();

        // One request object is shared by the native ad and the interstitial in loadAds, so it has
        // to exist before loadAds runs.
        adRequest = new AdRequest.Builder().build();

        initViews();
        loadAds();
    }

    private void initViews() {

        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);

        nameLayout = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontStyleLayout = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        nameText = (TextView) findViewById(R.id.txt_SetName);
        backButton = (ImageView) findViewById(R.id.btn_back);

        nameText.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Fills the label and swatch from preferences once the views are found. updateColorPreview
        // also writes white into the color preference when the stored value is 0.
        loadDisplayName();
        updateColorPreview();
    }

    private void loadDisplayName() {
        String name = PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
        // An empty stored name, which is also the default when the key is unset, shows the
        // fallback text "Slide To Unlock" instead.
        if (name.length() != 0) {
            nameText.setText(name);
        } else {
            nameText.setText("Slide To Unlock");
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                // The ad call comes before finish. On the StartApp path the ad is only loaded here
                // and is shown later from onReceiveAd.
                showInterstitialAd();
                finish();
                break;

            case R.id.txt_SetName:
                showNameDialog();
                break;

            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;

            case R.id.rel_SetNameColor:
                showColorDialog();
                break;

            default:
                break;
        }

    }

    public void showNameDialog() {
        try {
            // Any exception while building or showing the dialog is caught and logged, so the
            // screen stays open.
            final Dialog dialog = new Dialog(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);

            final EditText editText = (EditText) dialog.findViewById(R.id.edt_displayName);
            final TextView okButton = (TextView) dialog.findViewById(R.id.dialogbtnok);
            final TextView cancelButton = (TextView) dialog.findViewById(R.id.dialogbtncan);

            // The field is prefilled the same way as the label: the stored name, or "Slide To
            // Unlock" when nothing is stored.
            String name = PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            if (name.length() != 0) {
                editText.setText(name);
            } else {
                editText.setText("Slide To Unlock");
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String name = editText.getText().toString();
                    // A non-empty entry is saved, shown on the label and confirmed with a toast.
                    // An empty entry clears the preference but leaves the label alone, so the
                    // label shows the default text only after loadDisplayName runs in a later
                    // onCreate.
                    if (name.length() != 0) {
                        PrefUtils.setString(getApplicationContext(), "prf_set_dis_lock_name", name);
                        nameText.setText(name);
                        Toast.makeText(getApplicationContext(), "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        PrefUtils.setString(getApplicationContext(), "prf_set_dis_lock_name", "");
                    }
                    dialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFontDialog() {

        try {
            // Picking a font only writes the preference. No view on this screen is redrawn with
            // the new font.
            final Dialog dialog = new Dialog(NameStyleActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_name_sel_font);

            ListView fontListView = (ListView) dialog.findViewById(R.id.lvNameFont);
            FontAdapter fontAdapter = new FontAdapter(this, AppConstants.FONT_PATHS);
            fontListView.setAdapter(fontAdapter);

            fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // FONT_PATHS is also the adapter's data, so the clicked position picks the
                    // matching name.
                    PrefUtils.setString(getApplicationContext(), "prf_set_name_font_style", AppConstants.FONT_PATHS[position]);
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorDialog() {
        try {
            // The picker opens on the stored color, with Color.TRANSPARENT (0) as the fallback.
            // Live selections are ignored: only OK saves the color and refreshes the swatch, and
            // Cancel changes nothing.
            ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", Color.TRANSPARENT)).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).a(false).setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            }).setPositiveButton("OK", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    PrefUtils.setInt(getApplicationContext(), "prf_set_name_color", selectedColor);
                    updateColorPreview();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).build().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateColorPreview() {
        try {
            // A stored 0 counts as unset. On first launch the key is missing, so getInt returns 0,
            // Color.WHITE is saved, and the swatch is painted white.
            if (PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0) == 0) {
                PrefUtils.setInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            }
            colorPreview.setBackgroundColor(PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity before the ad call. The back arrow
        // does it the other way round and shows the ad first.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    private void loadAds() {
        // Both ads are set up only when isAdVisible is true. showInterstitialAd checks the same
        // flag, so it only touches interstitialAd after that field has been created here.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);

                }
            });

            // The interstitial is loaded once each time the screen is created, using the unit ID
            // from resources. Its callbacks are empty, so whether it is ready is only found later
            // through isLoaded.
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

    // Shows the StartApp splash only every few launches while the StartApp streak is short
    private void updateAdCounter() {
        // When 10 or more StartApp ads have been shown since the last interstitial, the launch
        // count stays unchanged and this method makes no splash call.
        if (AdCounter.getAdsSinceInterstitial(activity) < 10) {
            // The counter cycles from 0 to launchLimit. On the call where it equals the
            // interval, it is reset and StartAppAd.disableSplash() is skipped. For example, with an interval
            // of 3, the counts run 0, 1, 2, then 3 resets, so the call is skipped once every 4
            // screens.
            if (AdCounter.getLaunchCount(activity) == AdCounter.launchLimit) {
                AdCounter.setLaunchCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCounter.setLaunchCount(activity, AdCounter.getLaunchCount(activity) + 1);
            }
        }
    }

    public void showInterstitialAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {

            // A loaded interstitial is always used ahead of StartApp. Both branches show it and
            // set the streak to zero; they differ only in how the interstitial count moves. With
            // an interstitialLimit of 2, successive shows take the count from 0 to 1, then 1 to 2,
            // then 2 back to 0.
            if (interstitialAd.isLoaded()) {
                // The interstitial count runs from 0 to interstitialLimit and then wraps to 0.
                // Every shown interstitial resets the StartApp streak.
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
                // The fallback path is taken only when no interstitial is ready. Every
                // startAppLimit fallback loads, one rewarded video is tried instead.
                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {
                    // showRewardedVideo resets the count whether the video loads or not. With a
                    // startAppLimit of 3 and every load succeeding, fallbacks run regular,
                    // regular, regular, video, then regular again.
                    showRewardedVideo();
                } else {
                    // The regular StartApp ad is loaded on demand and shown from onReceiveAd. A
                    // failed load changes no counter, so the next exit tries the same path again.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdCounter.setStartAppCount(activity, AdCounter.getStartAppCount(activity) + 1);
                            // Each StartApp ad shown here lengthens the streak that
                            // updateAdCounter compares with 10 on later launches. Only a shown
                            // interstitial sets it back to 0.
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
        // The video gets its own StartAppAd instance, so the startAppAd field stays for the
        // regular ads.
        final StartAppAd rewardedVideoAd = new StartAppAd(activity);
        // The completion callback is empty, so finishing the video grants nothing and changes no
        // counter.
        rewardedVideoAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        // Shown as soon as it loads. Unlike the regular path, it does not add to the
        // ads-since-interstitial streak.
        rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideoAd.showAd();
                // The count resets here and when the load fails, so the next fallbacks use the
                // regular ad again.
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });
    }
}
