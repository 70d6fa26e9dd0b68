/*
 * Lets the user pick one of two lock screen styles and then hands off to the next setup screen.
 * Tapping a style card writes a pair of opposite boolean preferences and starts
 * SlideLockWithFrameSetActivity. The back arrow and the system back key close the screen. A native
 * ad is requested at start and is shown or hidden depending on whether it loads.
 */
package quavatec.lock.screen.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener {

    AdRequest adRequest;
    NativeExpressAdView nativeAdView;
    ImageView backButton;
    RelativeLayout defaultLockLayout, frameLockLayout;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker_style);
        activity = this;

        // Built before loadNativeAd runs, because loadNativeAd passes this request to the native
        // ad view.
        adRequest = new AdRequest.Builder().build();

        initViews();
        // Must come after initViews, since loadNativeAd uses nativeAdView and that field is only
        // assigned in initViews.
        loadNativeAd();
    }

    private void initViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        defaultLockLayout = (RelativeLayout) findViewById(R.id.rel_DefaultLockScreen);
        frameLockLayout = (RelativeLayout) findViewById(R.id.rel_FrameLockScreen);
        backButton = (ImageView) findViewById(R.id.btn_back);

        backButton.setOnClickListener(this);
        defaultLockLayout.setOnClickListener(this);
        frameLockLayout.setOnClickListener(this);
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.rel_DefaultLockScreen:
                // The two flags are written as opposite values in both branches, so after either
                // tap exactly one style is marked. The default card sets slide to true and frame
                // to false.
                PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_slide_lock", true);
                PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);

                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));

                break;

            case R.id.rel_FrameLockScreen:
                // Mirror of the default case: frame is true and slide is false. The same setup
                // activity is started, so the stored flags are the only thing that differs between
                // the two taps.
                PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_frame_lock", true);
                PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);

                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));

                break;

            default:
                break;

        }

    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadNativeAd() {

        // Nothing is requested when the isAdVisible resource is false, and the ad view keeps
        // whatever visibility the layout gives it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load sets the view to GONE so it takes no layout space, while a
                    // successful load makes it visible.
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);

                }
            });
        }
    }
}
