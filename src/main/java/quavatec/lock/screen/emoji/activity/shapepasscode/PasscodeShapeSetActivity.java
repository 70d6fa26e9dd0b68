/*
 * Lets the user pick a shape for the ten passcode digit buttons and previews it on them. onCreate
 * binds the views, then setupShapeList reads the saved shape index from preferences, paints the
 * background and the digit buttons, and fills a horizontal RecyclerView with ten shape bitmaps
 * from ThemeAssets. Tapping a thumbnail in ShapeAdapter stores its adapter position under the same
 * preference key and fades every digit button to the new shape through animateBackground. The edit
 * and back-shape buttons swap between the menu panel and the shape panel, and done opens
 * PasscodeActivity and closes this screen.
 */
package quavatec.lock.screen.emoji.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.PinLockTextFont;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Digit buttons are declared as TextView, but the thumbnail click casts each one to
     * PinLockTextFont, so the layout must inflate that class for all ten or the tap throws a
     * ClassCastException.
     */
    private TextView one, two, three, four, five, six, seven, eight, nine, zero;
    RecyclerView shapeRecyclerView;
    BitmapHelper backgroundProvider;
    ShapeAdapter adapter;
    Activity activity;
    int screenWidth, screenHeight;


    /**
     * Index i holds ThemeAssets shape i, so a list position is the same number that is stored in
     * preferences and later passed to getShapeBitmap.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    LinearLayout menuLayout, shapeLayout;
    ImageView backButton, backShapeButton, editButton, doneButton, backgroundImage;

    /**
     * Reassigned on every animateBackground call, so after a tap it refers only to the fade-out of
     * the last button animated.
     */
    Animation fadeOutAnimation;
    /**
     * Read once in setupShapeList from preferences; tapping a thumbnail saves a new value but does
     * not update this field.
     */
    int selectedPosition;
    ThemeAssets shapeImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_shape_set);

        activity = this;

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Both helpers take the activity and must exist before setupShapeList, which reads the
        // background and the shape bitmaps from them.
        backgroundProvider = new BitmapHelper(activity);
        shapeImageLoader = new ThemeAssets(activity);

        // Order matters: setupShapeList writes into the views that bindViews looks up, so
        // reversing these calls would use null fields.
        bindViews();
        setupShapeList();

    }

    private void bindViews() {
        shapeRecyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);
        one = (TextView) findViewById(R.id.one_button);
        two = (TextView) findViewById(R.id.two_button);
        three = (TextView) findViewById(R.id.three_button);
        four = (TextView) findViewById(R.id.four_button);
        five = (TextView) findViewById(R.id.five_button);
        six = (TextView) findViewById(R.id.six_button);
        seven = (TextView) findViewById(R.id.seven_button);
        eight = (TextView) findViewById(R.id.eight_button);
        nine = (TextView) findViewById(R.id.nine_button);
        zero = (TextView) findViewById(R.id.zero_button);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);

        // Only these four image buttons are routed to onClick; the digit buttons get no listener
        // and serve as a preview.
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void applyButtonBackgrounds() {
        // One drawable instance is shared by all ten buttons, so they all show the same bitmap.
        BitmapDrawable d = new BitmapDrawable(getResources(),
                shapeImageLoader.getShapeBitmap(selectedPosition));

        one.setBackground(d);
        two.setBackground(d);
        three.setBackground(d);
        four.setBackground(d);
        five.setBackground(d);
        six.setBackground(d);
        seven.setBackground(d);
        eight.setBackground(d);
        nine.setBackground(d);
        zero.setBackground(d);
    }

    private void setupShapeList() {
        // Falls back to shape 0 when nothing has been saved yet; the key is the same one the
        // thumbnail click writes.
        selectedPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());

        applyButtonBackgrounds();


        // Filled only while empty, so the ten shapes 0 to 9 are not added twice if this runs again
        // on the same list.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeImageLoader.getShapeBitmap(i));
            }
        }

        if (shapeBitmaps != null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecyclerView.setLayoutManager(mLayoutManager);
            shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter keeps this same list rather than a copy, so its item count comes from
            // the ten bitmaps added above.
            adapter = new ShapeAdapter(this, shapeBitmaps);
            shapeRecyclerView.setAdapter(adapter);

        }
    }

    /**
     * Inner class so its click handler can reach the activity's digit buttons, preferences and
     * animateBackground directly.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type argument is passed on but not used, since every row inflates the same
            // layout.
            return createShapeHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {
            bindShape(holder, position);
        }

        public ShapeViewHolder createShapeHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row to the parent itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_shape_list_view, viewGroup, false);

            return new ShapeViewHolder(v);
        }

        public void bindShape(final ShapeViewHolder holder, int position) {


            // Uses the holder's adapter position instead of the position argument; at bind time
            // both name the same item.
            BitmapDrawable d = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(d);
            // A new listener is set on each bind, replacing the one left from the row's previous
            // item when the view is recycled.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time, so it names the item the row shows
                    // now. For example, tapping the fourth thumbnail stores 3.
                    PrefUtils.setInt(getApplicationContext(),
                            "prf_selected_pinlock_shape_position", holder.getAdapterPosition());

                    BitmapDrawable d = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));

                    // The ten animations start together, and each button swaps its background only
                    // when its own fade-out ends.
                    animateBackground((PinLockTextFont) one, d);
                    animateBackground((PinLockTextFont) two, d);
                    animateBackground((PinLockTextFont) three, d);
                    animateBackground((PinLockTextFont) four, d);
                    animateBackground((PinLockTextFont) five, d);
                    animateBackground((PinLockTextFont) six, d);
                    animateBackground((PinLockTextFont) seven, d);
                    animateBackground((PinLockTextFont) eight, d);
                    animateBackground((PinLockTextFont) nine, d);
                    animateBackground((PinLockTextFont) zero, d);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten, because setupShapeList loads shapes 0 through 9.
            return bitmaps.size();
        }

        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.shape_thumbnail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the four buttons registered in bindViews reach this method.
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            // Back-shape and edit set the two panels to opposite visibilities, so after either tap
            // exactly one of them is shown.
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            // The chosen shape was already saved when its thumbnail was tapped, so done only moves
            // on to PasscodeActivity and closes this screen.
            case R.id.btn_PinLockShapeDone:
                startActivity(new Intent(getApplicationContext(), PasscodeActivity.class));
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Fades the view out, swaps its background once the fade-out ends, then fades it back in. Both
     * animations are loaded on each call; the fade-in is a local, so each of the ten calls starts
     * its own when its fade-out ends.
     */
    public void animateBackground(final PinLockTextFont textView, final Drawable drawable) {

        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);


        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The background is swapped while the view is faded out, which hides the change
                // between the two animations.
                textView.setBackground(drawable);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                // The fade-in is started from the fade-out's end callback, so the two run one
                // after the other on the same view.
                textView.startAnimation(fadeInAnimation);
            }
        });

        textView.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
