/*
 * Lets the user give the normal and pressed pattern dots each a photo. Tapping a preview records
 * which dot is being edited and opens the gallery. The picked image goes through a square crop,
 * then handleCropResult saves it and masks it into a shape. Two horizontal lists share one list of
 * ten mask bitmaps; tapping a shape changes that dot's in-memory position and, once a photo
 * exists, redraws and saves it. Choices live in PrefUtils under URI, shape-position and "N"/"P"
 * keys, and the done button only opens PhotoPatternLockActivity when both flags are set.
 */
package quavatec.lock.screen.emoji.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.ImageCropper.CropImage;
import quavatec.lock.screen.emoji.ImageCropper.CropImageView;
import quavatec.lock.screen.emoji.utils.PathUtils;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    BitmapHelper bgHelper;
    ImageView backgroundView, doneButton, backButton, backPressedButton, backNormalButton, normalImage, pressedImage, normalEditButton, pressedEditButton;
    LinearLayout menuLayout, normalShapeLayout, pressedShapeLayout;
    //  bitmaps is used to store shapes
    ArrayList<Bitmap> bitmaps;
    NormalShapeAdapter normalAdapter;
    PressedShapeAdapter pressedAdapter;
    RecyclerView normalRecycler, pressedRecycler;
    ThemeAssets shapeProvider;
    /**
     * Decoded photo and masked result for each dot. Both are set in handleCropResult, and each
     * result is what its preview shows after a crop.
     */
    Bitmap normalSource, pressedSource, normalResult, pressedResult;
    /**
     * Indexes 0 to 9 into bitmaps for the mask of each dot. They are loaded from preferences in
     * setupContent and changed by taps in the shape lists.
     */
    int normalShapePosition, pressedShapePosition;
    /**
     * The path fields hold the URI strings written by handleCropResult. The Uri fields hold what
     * was read back from preferences, which is "" when nothing was saved.
     */
    String normalPath, pressedPath, normalUri, pressedUri;
    /**
     * Records which preview opened the gallery. handleCropResult reads only normalSelected, so
     * false sends the crop to the pressed dot.
     */
    boolean normalSelected = false, pressedSelected = false;

    public PatternLockImageSetActivity() {
        // The list is created empty here so setupContent can test isEmpty and fill it.
        this.bitmaps = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag outlives a re-creation while the gallery or the cropper is open.
        if (savedInstanceState != null) normalSelected = savedInstanceState.getBoolean("normalSelected");
        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);

        // The activity reference and both helpers must exist before setupContent, which uses
        // bgHelper for the background and shapeProvider for the masks.
        activity = this;
        bgHelper = new BitmapHelper(activity);
        shapeProvider = new ThemeAssets(activity);

        // Views are looked up first because setupContent writes bitmaps and adapters into them.
        initViews();
        setupContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pressedSelected is not stored; handleCropResult branches on normalSelected alone.
        outState.putBoolean("normalSelected", normalSelected);
    }

    /**
     * Finds the views and wires clicks. The done button has its own listener, and every other
     * clickable view goes through the id switch in onClick.
     */
    private void initViews() {
        normalImage = (ImageView) findViewById(R.id.img_Normal);
        pressedImage = (ImageView) findViewById(R.id.img_Pressed);
        doneButton = (ImageView) findViewById(R.id.btn_done);
        backNormalButton = (ImageView) findViewById(R.id.btn_back_Normal);
        backPressedButton = (ImageView) findViewById(R.id.btn_back_Pressed);
        normalRecycler = (RecyclerView) findViewById(R.id.shapeNormal_recyclerview);
        pressedRecycler = (RecyclerView) findViewById(R.id.shapePressed_recyclerview);
        normalShapeLayout = (LinearLayout) findViewById(R.id.layout_NormalPatternShape);
        pressedShapeLayout = (LinearLayout) findViewById(R.id.layout_PressedPatternShape);
        backgroundView = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        normalEditButton = (ImageView) findViewById(R.id.btn_NormalShapeEdit);
        pressedEditButton = (ImageView) findViewById(R.id.btn_PressedShapeEdit);

        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on needs both flags, which only handleCropResult sets after a crop for
                // each dot. finish() drops this screen from the back stack.
                if (PrefUtils.getBoolean(getApplicationContext(), "N", false) && PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
                    startActivity(new Intent(getApplicationContext(), PhotoPatternLockActivity.class));
                    finish();
                } else {
                    Toast.makeText(PatternLockImageSetActivity.this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButton.setOnClickListener(this);
        backPressedButton.setOnClickListener(this);
        backNormalButton.setOnClickListener(this);
        normalEditButton.setOnClickListener(this);
        pressedEditButton.setOnClickListener(this);
    }

    /**
     * Loads saved choices, fills the shape list, redraws saved previews and attaches the adapters.
     * With nothing saved, the shape positions default to 0 and the URIs to "".
     */
    private void setupContent() {
        backgroundView.setImageBitmap(bgHelper.getBackgroundBitmap());
        normalShapePosition = PrefUtils.getInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapePosition = PrefUtils.getInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);
        normalUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal", "");
        pressedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

        if (bitmaps.isEmpty()) {
            // Takes masks 0 to 9 from ThemeAssets. The emptiness check above keeps a repeated call
            // from appending another ten.
            for (int i = 0; i < 10; i++) {
                bitmaps.add(shapeProvider.getPatternMaskBitmap(i));
            }
        }

        if (bitmaps != null) {
            // Both adapters share one list. Index i holds getPatternMaskBitmap(i), so a list
            // position and a saved shape position name the same mask.
            normalAdapter = new NormalShapeAdapter(this, bitmaps);
            pressedAdapter = new PressedShapeAdapter(this, bitmaps);
        }


        // "N" and "P" mark that a photo has been chosen for the normal and pressed dots
        if (PrefUtils.getBoolean(getApplicationContext(), "N", false) && PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
            // Previews are rebuilt only when both photos exist; with only one saved, neither
            // preview is redrawn here.
            applySavedPatterns();
        }

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager cannot be
        // attached to two RecyclerViews at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalRecycler.setLayoutManager(linearLayoutManager);
        normalRecycler.setAdapter(normalAdapter);
        normalRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedRecycler.setLayoutManager(layoutManager);
        pressedRecycler.setAdapter(pressedAdapter);
        pressedRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Decodes each saved URI string, which handleCropResult produced with PathUtils.toUriString.
     * Each photo is then masked with its saved shape, so the previews match the last saved state.
     */
    private void applySavedPatterns() {
        if (normalUri != null) {
            Bitmap source = ImageUtils.loadBitmap(Uri.parse(normalUri));
            Bitmap finalResult = BitmapHelper.applyMask(source, shapeProvider.getPatternMaskBitmap(normalShapePosition));
            normalImage.setImageBitmap(finalResult);
        }
        if (pressedUri != null) {
            Bitmap source = ImageUtils.loadBitmap(Uri.parse(pressedUri));
            Bitmap finalResult = BitmapHelper.applyMask(source, shapeProvider.getPatternMaskBitmap(pressedShapePosition));
            pressedImage.setImageBitmap(finalResult);
        }
    }

    /**
     * Asks the media store for an image. Request code 1002 is matched in onActivityResult, which
     * passes the chosen URI to the cropper. If the intent cannot be started, the exception is only
     * printed.
     */
    private void openGallery() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            startActivityForResult(pickPhoto, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick goes straight into the cropper. A null data intent throws inside the try
        // and is only printed.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                Uri imageUri = data.getData();
                startCrop(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The crop screen opened by startCrop answers under this request code, separately from the
        // gallery pick above.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // On RESULT_OK the cropped image URI comes from this result. Result codes other than
            // OK and the error code are ignored.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The cropped image's URI is passed on to be saved and shown.
                    Uri resultUri = result.getUri();
                    handleCropResult(resultUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only shows a toast; nothing is saved and the preview is unchanged.
                Toast.makeText(PatternLockImageSetActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The path, the "N" or "P" flag and the shape position are saved before decoding. If a later
     * step throws, onActivityResult catches it and these values stay saved even though the
     * preview is not redrawn.
     */
    private void handleCropResult(Uri resultUri) {
        // normalSelected chooses the target. Every other case, including a crop started from the
        // pressed preview, is saved as the pressed photo.
        if (normalSelected) {
            // The cropped file path becomes a URI string. That exact string is saved and then
            // parsed back for decoding, so applySavedPatterns and the shape taps later reload the
            // same value.
            normalPath = PathUtils.toUriString(getApplicationContext(), resultUri.getPath());
            PrefUtils.setString(getApplicationContext(), "prf_selected_uri_normal", normalPath);
            PrefUtils.setBoolean(getApplicationContext(), "N", true);
            // The shape index is written together with the URI, so applySavedPatterns rebuilds
            // this same preview on the next visit.
            PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", normalShapePosition);
            normalSource = ImageUtils.loadBitmap(Uri.parse(normalPath));
            Bitmap shape = shapeProvider.getPatternMaskBitmap(normalShapePosition);
            // Masks the decoded photo with the shape at the current position; the result replaces
            // the preview.
            normalResult = BitmapHelper.applyMask(normalSource, shape);
            normalImage.setImageBitmap(normalResult);
        } else {
            // Same steps as the normal branch, for the pressed dot, using the _pressed keys and
            // the "P" flag.
            pressedPath = PathUtils.toUriString(getApplicationContext(), resultUri.getPath());
            PrefUtils.setString(getApplicationContext(), "prf_selected_uri_pressed", pressedPath);
            PrefUtils.setBoolean(getApplicationContext(), "P", true);
            PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", pressedShapePosition);
            pressedSource = ImageUtils.loadBitmap(Uri.parse(pressedPath));
            Bitmap shape = shapeProvider.getPatternMaskBitmap(pressedShapePosition);
            pressedResult = BitmapHelper.applyMask(pressedSource, shape);
            pressedImage.setImageBitmap(pressedResult);
        }

    }

    /**
     * Opens the cropper on the picked image. The 13:13 ratio fixes a square crop, guidelines are
     * shown, auto zoom is off and multi-touch is on. The result comes back under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAutoZoom(false)
                .setAspectRatio(13, 13)
                .setMultiTouchEnabled(true)
                .start(this);
    }


    @Override
    public void onClick(View view) {
        // The previews start a pick for their own dot. Each edit button swaps the menu for that
        // dot's shape list, and that list's back button swaps it back.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_Normal:
                // Both flags are written together so exactly one dot is marked as the target of
                // the next crop.
                normalSelected = true;
                pressedSelected = false;
                openGallery();
                break;
            case R.id.img_Pressed:
                pressedSelected = true;
                normalSelected = false;
                openGallery();
                break;
            case R.id.btn_back_Normal:
                normalShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_Pressed:
                pressedShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_NormalShapeEdit:
                normalShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PressedShapeEdit:
                pressedShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Shows the masks for the normal dot. A tap changes normalShapePosition and, when a normal
     * photo exists, masks that photo with the tapped shape.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {
        Context context;
        private ArrayList<Bitmap> bitmaps;

        public NormalShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public NormalShapeAdapter.NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeAdapter.NormalShapeHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final NormalShapeAdapter.NormalShapeHolder holder, final int position) {
            // Each thumbnail shows the mask bitmap itself.
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The in-memory position changes even when no photo has been chosen yet, so a
                    // later crop uses and saves this shape. Here the preference is written only
                    // when "N" is set.
                    normalShapePosition = position;
                    // The URI is reread from preferences because handleCropResult updates
                    // normalPath and the stored value, not this field.
                    normalUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal", "");

                    if (PrefUtils.getBoolean(getApplicationContext(), "N", false)) {
                        if (normalUri != null) {
                            // The photo is decoded again on every tap. holder.getAdapterPosition()
                            // gives the item's current index, which is the same as position while
                            // the list does not change.
                            Bitmap bitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(normalUri)), bitmaps.get(holder.getAdapterPosition()));
                            normalImage.setImageBitmap(bitmap);
                        }
                        // Saves the tapped shape so applySavedPatterns and the next crop use it.
                        PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten items, as filled in setupContent.
            return bitmaps.size();
        }


        public class NormalShapeHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public NormalShapeHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
    }

    /**
     * Mirror of NormalShapeAdapter for the pressed dot, driving pressedShapePosition, pressedImage
     * and the _pressed preference keys.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {
        Context context;
        private ArrayList<Bitmap> bitmaps;

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public PressedShapeAdapter.PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeAdapter.PressedShapeHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final PressedShapeAdapter.PressedShapeHolder holder, final int position) {
            // Each thumbnail shows the mask bitmap itself.
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same holds here: the position changes even without a pressed photo, but
                    // it is saved here only once "P" is set.
                    pressedShapePosition = position;
                    // Reread from preferences for the same reason as in the normal list: a crop
                    // updates pressedPath, not this field.
                    pressedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed", "");
                    if (PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
                        if (pressedUri != null) {
                            // Decodes the pressed photo again and masks it with the tapped shape.
                            Bitmap bitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(pressedUri)), bitmaps.get(holder.getAdapterPosition()));
                            pressedImage.setImageBitmap(bitmap);
                        }
                        // Saves the tapped shape for applySavedPatterns and later crops.
                        PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }


        public class PressedShapeHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public PressedShapeHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapePressed_thumbnail);
            }
        }
    }


}
