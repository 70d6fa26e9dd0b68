/*
 * Lets the user compose a slide lock screen from a background, an optional blur level and, when
 * frame lock is enabled, a gallery photo cropped square and clipped into a chosen frame shape.
 * onCreate sets up ads, binds views, measures the screen, then draws the background and restores
 * the saved frame state, in that order, because each step relies on fields set by the one before
 * it. Choices are shared with the rest of the app through PrefUtils keys: a photo flows from the
 * gallery pick to the cropper to onActivityResult, and each frame thumbnail tap re-masks that
 * saved photo. Leaving by Done or Back tries to show an ad that rotates between AdMob and
 * StartApp.
 */
package quavatec.lock.screen.emoji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.emoji.ImageCropper.CropImage;
import quavatec.lock.screen.emoji.ImageCropper.CropImageView;
import quavatec.lock.screen.emoji.MitUtils.AdCounter;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.BlurBuilder;
import quavatec.lock.screen.emoji.utils.PathUtils;
import quavatec.lock.screen.emoji.utils.PrefUtils;
import quavatec.lock.screen.emoji.utils.ImageUtils;

public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout photoFrame;
    /**
     * backgroundBitmap keeps the unblurred background so that every blur is computed from the
     * original and blur levels never pile up.
     */
    Bitmap backgroundBitmap, selectedBitmap;
    ImageView backgroundImage, maskImage, doneButton;
    RecyclerView themeRecyclerView;
    SeekBar seekBar;
    MaskAdapter maskAdapter;
    Boolean isSlideLockSet, isFrameLockSet;
    /**
     * selectedFramePosition is read by applyMask and onActivityResult and written by thumbnail
     * taps, so a photo cropped later is framed with the last frame picked.
     */
    int selectedFramePosition, blurProgress = 0;
    DisplayMetrics displayMetrics;
    int screenWidth, screenHeight;
    String selectedImagePath, selectedUri;
    ThemeAssets frameHelper;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;

    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode lets the preview cover the whole display, like the lock screen it
        // imitates.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_lock_with_frame_set);

        activity = SlideLockWithFrameSetActivity.this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // The launch counter is updated once per creation of this screen.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        bindViews();
        loadInterstitialAd();

        // Screen size must be known before loadBackground, whose solid-colour branch builds a
        // bitmap of exactly that size.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        // frameHelper must exist before loadBackground and restoreState, which both take
        // background, frame and mask bitmaps from it.
        frameHelper = new ThemeAssets(this);
        loadBackground();
        restoreState();

    }

    private void bindViews() {
        photoFrame = (RelativeLayout) findViewById(R.id.rellayout_PhotoFrame);
        seekBar = (SeekBar) findViewById(R.id.seekbar_blur);
        backgroundImage = (ImageView) findViewById(R.id.imageview_Background);
        maskImage = (ImageView) findViewById(R.id.imageview_Mask);
        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);
        doneButton = (ImageView) findViewById(R.id.btn_Done);

        photoFrame.setOnClickListener(this);
        doneButton.setOnClickListener(this);

    }

    /**
     * The saved flags are checked in order: gallery photo, then solid colour, then theme
     * background, then the bundled default. If more than one flag is true, the earliest wins.
     */
    private void loadBackground() {
        boolean isGalleryImage = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_gallery", false);
        boolean isBackgroundColor = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_bgcolor", false);
        boolean isBackgroundImage = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_background", false);

        if (isGalleryImage == true) {
            backgroundBitmap = ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_gallery_img_uri", "")));
            backgroundImage.setImageBitmap(backgroundBitmap);

        } else if (isBackgroundColor == true) {
            // An ARGB_8888 bitmap the size of the screen filled with the saved colour; the default
            // of 0 gives fully transparent black.
            backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            backgroundBitmap.eraseColor(PrefUtils.getInt(getApplicationContext(), "prf_background_img_color", 0));
            backgroundImage.setImageBitmap(backgroundBitmap);

        } else if (isBackgroundImage == true) {
            int backgroundPosition = PrefUtils.getInt(getApplicationContext(), "prf_background_img_position", 0);
            backgroundBitmap = frameHelper.getBackgroundBitmap(backgroundPosition);
            backgroundImage.setImageBitmap(backgroundBitmap);

        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes the bundled image at one eighth of its width and height,
            // so a 1080x1920 image becomes 135x240 and takes 1/64 of the memory.
            options.inSampleSize = 8;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            backgroundImage.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Reads the saved lock settings, attaches the blur slider and, only when frame lock is on,
     * shows the photo frame and the thumbnail strip.
     */
    private void restoreState() {

        isSlideLockSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        isFrameLockSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
        selectedFramePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        // A null default marks that no photo has been cropped yet; applyMask runs only when a URI
        // is present.
        selectedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", null);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Blurring happens only when the finger is lifted, so a drag costs one blur rather
            // than one per step. For example, letting go at 5 blurs the original background with
            // radius 5, and letting go at 0 shows the original unchanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurProgress = SlideLockWithFrameSetActivity.this.seekBar.getProgress();
                if (blurProgress > 0) {
                    Bitmap blurBitmap = BlurBuilder.with(getApplicationContext()).setSize(200.0F).setRadius(blurProgress)
                            .blur(backgroundBitmap);
                    backgroundImage.setImageBitmap(blurBitmap);

                } else
                    backgroundImage.setImageBitmap(backgroundBitmap);

            }
        });
        // Without frame lock, the frame area keeps its layout visibility and no adapter is
        // attached, so thumbnail taps cannot happen.
        if (isFrameLockSet == true) {
            photoFrame.setVisibility(View.VISIBLE);
            if (selectedUri != null) {
                applyMask();
            }
            maskAdapter = new MaskAdapter(SlideLockWithFrameSetActivity.this, AppConstants.frameThumbnails);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SlideLockWithFrameSetActivity.this, LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(mLayoutManager);
            themeRecyclerView.setAdapter(maskAdapter);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

    }

    /**
     * Rebuilds the framed photo from the saved URI and frame position: the photo is clipped by the
     * frame's mask, and the frame bitmap is passed along with them.
     */
    private void applyMask() {
        Bitmap photoBitmap = ImageUtils.loadBitmap(Uri.parse(selectedUri));
        Bitmap mask = frameHelper.getFrameMaskBitmap(selectedFramePosition);
        Bitmap frame = frameHelper.getFrameBitmap(selectedFramePosition);
        Bitmap target = BitmapHelper.applyFrameMask(photoBitmap, mask, frame);
        maskImage.setImageBitmap(target);
    }

    /**
     * The frame area opens the gallery, and Done saves the lock settings and leaves.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rellayout_PhotoFrame:

                pickImage();

                break;

            case R.id.btn_Done:

                // prf_is_set_lock marks the lock as configured, and the last blur level set by the
                // slider is saved so the lock screen can apply the same radius.
                PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_lock", true);
                PrefUtils.setInt(getApplicationContext(), "prf_set_frame_blur_radius", blurProgress);
                showAd();
                finish();
                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The request code 1002 is matched in onActivityResult to send the picked image on to the
     * cropper.
     */
    private void pickImage() {
        try {
            Intent galleryIntent =
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 1002);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two results arrive in sequence: first the gallery pick (1002) starts the cropper,
        // then the cropper's own request code returns the cropped file.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    Uri selectedImageUri = data.getData();
                    cropImage(selectedImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE is treated as a failed crop.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                try {
                    Uri resultUri = result.getUri();
                    // The crop result is a file path, converted to a URI string so that applyMask
                    // and the thumbnail taps can later load it with Uri.parse.
                    selectedImagePath = PathUtils.toUriString(getApplicationContext(), resultUri.getPath());
                    PrefUtils.setString(getApplicationContext(), "prf_selected_uri",
                            selectedImagePath);
                    // The new photo is framed at once with the current frame position, matching
                    // what the thumbnail strip has selected.
                    selectedBitmap = ImageUtils.loadBitmap(Uri.parse(selectedImagePath));
                    Bitmap mask = frameHelper.getFrameMaskBitmap(selectedFramePosition);
                    Bitmap frame = frameHelper.getFrameBitmap(selectedFramePosition);
                    Bitmap target = BitmapHelper.applyFrameMask(selectedBitmap, mask, frame);
                    maskImage.setImageBitmap(target);

                    // This flag unlocks the frame thumbnails; until it is set, tapping one only
                    // shows a toast.
                    PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_uri", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The fixed 13:13 ratio forces a square crop, so the photo fits a square frame mask; the
     * result returns through onActivityResult under CropImage's request code.
     */
    private void cropImage(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }


    //============addfunctions========//

    private void loadInterstitialAd() {

        // The ad is created only when the isAdVisible resource is true; showAd checks the same
        // flag before using interstitialAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitialAd = new InterstitialAd(activity);

            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            // Loading starts here so the interstitial may be ready by the time showAd runs on
            // exit.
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

    /**
     * While fewer than 10 StartApp ads have been counted since the last interstitial, the launch
     * count cycles from 0 to launchLimit and back. For example, if launchLimit were 3 the stored
     * count would go 0, 1, 2, 3, 0.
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
     * A loaded interstitial is always preferred, and showing it resets the
     * StartApp-since-interstitial count. Otherwise a StartApp ad is used: after startAppLimit
     * regular ones, a rewarded video is tried instead.
     */
    public void showAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // The interstitial counter cycles: when it equals interstitialLimit it goes back
                // to 0, otherwise it goes up by one after the ad is shown.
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

                if (AdCounter.getStartAppCount(activity) == AdCounter.startAppLimit) {

                    showRewardedAd();

                } else {
                    //StartApp Ad
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Counters rise only when a StartApp ad is actually received; a failed
                            // load leaves them unchanged, so the next exit tries the same kind of
                            // ad again.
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

    private void showRewardedAd() {
        // A separate StartAppAd instance is used for rewarded video so that the regular startAppAd
        // is not switched to video mode.
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // Reset on success and on failure, so the next fallbacks use the regular ad
                // again.
                AdCounter.setStartAppCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdCounter.setStartAppCount(activity, 0);
            }
        });

    }


    //==========MaskAdapter=====
    public class MaskAdapter extends RecyclerView.Adapter {

        /**
         * context is used only to show the toast telling the user to pick a photo first.
         */
        Context context;
        private Integer[] thumbnails;

        /**
         * thumbnails holds drawable ids; each position also indexes the frame and
         * mask assets.
         */
        public MaskAdapter(Context context, Integer[] thumbnails) {
            this.context = context;
            this.thumbnails = thumbnails;
        }

        /**
         * One item per thumbnail id; an empty array gives an empty strip.
         */
        @Override
        public int getItemCount() {
            return thumbnails.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MaskAdapter.MaskViewHolder maskViewHolder = (MaskAdapter.MaskViewHolder) holder;
            bindMask(maskViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * The click handler reads the live adapter position at tap time rather than the position
         * it was bound with, so it still matches the right frame if items move.
         */
        public void bindMask(final MaskAdapter.MaskViewHolder holder, int position) {
            holder.thumbnail.setImageResource(thumbnails[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The photo URI and flag are read from preferences at tap time, so a photo
                    // cropped after the strip was built is still used.
                    String selectedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", "");
                    boolean isSelectedUri = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_uri", false);

                    if (isSelectedUri) {
                        if (selectedUri != null) {
                            Bitmap selectedBitmap = ImageUtils.loadBitmap(Uri.parse(selectedUri));
                            Bitmap mask = frameHelper.getFrameMaskBitmap(holder.getAdapterPosition());
                            Bitmap frame = frameHelper.getFrameBitmap(holder.getAdapterPosition());
                            Bitmap target = BitmapHelper.applyFrameMask(selectedBitmap, mask, frame);
                            maskImage.setImageBitmap(target);
                        }
                        // The position is saved to both the field and preferences, so later crops
                        // in this screen and the lock screen both use it. It is saved only when a
                        // photo exists.
                        PrefUtils.setInt(getApplicationContext(), "prf_selected_frame_position", selectedFramePosition = holder.getAdapterPosition());
                    } else
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();


                }
            });
        }

        /**
         * Each row inflates raw_mask_frame_view without attaching it, since the RecyclerView
         * attaches rows itself.
         */
        public MaskAdapter.MaskViewHolder createHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.raw_mask_frame_view, parent, false);
            return new MaskAdapter.MaskViewHolder(view);
        }

        /**
         * Holds the single thumbnail ImageView so bindMask does not search the view tree on every
         * bind.
         */
        public class MaskViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public MaskViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);
            }
        }
    }
}
