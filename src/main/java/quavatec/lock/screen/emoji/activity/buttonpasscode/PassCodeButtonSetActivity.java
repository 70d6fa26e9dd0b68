/*
 * Lets the user pick a look for the ten digit buttons of a PIN pad and saves the choice as an
 * index. onCreate binds the views, reads the saved index from PrefUtils and styles the buttons
 * with it, then fills a horizontal list with 21 button thumbnails from ThemeAssets. Tapping a
 * thumbnail fades every digit button out, swaps in the new background and text colour, fades it
 * back in and writes that thumbnail's position to the same preference key. The edit and back-arrow
 * controls switch between the menu layout and the shape layout. The done control opens
 * PassCodeButtonActivity and closes this screen.
 */
package quavatec.lock.screen.emoji.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PinLockTextFont;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView background,backShapeButton;
    ImageView backButton,shapeDoneButton,shapeEditButton;
    LinearLayout menuLayout,shapeLayout;

    RecyclerView shapeRecyclerView;
    ShapeAdapter shapeAdapter;

    /**
     * Style index read once in onCreate and used only to style the buttons at start. Tapping a
     * thumbnail writes the preference directly and leaves this field unchanged.
     */
    int selectedPosition;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    int screenWidth,screenHeight;
    Activity activity;
    Animation fadeOutAnimation ;
    /**
     * Thumbnail bitmaps, indexed by style number. The same list object is handed to ShapeAdapter,
     * so a list position equals the style index that is saved on click.
     */
    ArrayList<Bitmap> shapes = new ArrayList<>();

    BitmapHelper wallpaperProvider;
    ThemeAssets buttonStyleProvider;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_set);

        activity = PassCodeButtonSetActivity.this;
        initViews();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        wallpaperProvider = new BitmapHelper(activity);
        buttonStyleProvider = new ThemeAssets(activity);

        // With no saved value the index is 0, so the first style is shown. The same key is written
        // in the thumbnail click handler, which closes the loop between runs.
        selectedPosition = PrefUtils.getInt(getApplicationContext(),"prf_selected_pinlock_button_position",0);
        // setupButtons must run after buttonStyleProvider is created and after initViews has bound
        // the buttons, or the calls in it would hit null fields.
        setupButtons();
        setupShapeList();
    }

    private void initViews() {
        shapeRecyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);
        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        backShapeButton = findViewById(R.id.btn_back_shape);
        background = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = findViewById(R.id.layout_menu);
        shapeLayout = findViewById(R.id.layout_PinLockShape);
        shapeEditButton = findViewById(R.id.btn_PinLockShapeEdit);
        shapeDoneButton = findViewById(R.id.btn_PinLockShapeDone);


        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        shapeEditButton.setOnClickListener(this);
        shapeDoneButton.setOnClickListener(this);

        // Horizontal and not reversed, so thumbnail 0 sits at the start of the strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(PassCodeButtonSetActivity.this,LinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(layoutManager);
        shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupButtons() {
        // Each button gets the result of a separate getButtonStateDrawable call rather than one
        // shared instance.
        oneButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        twoButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        threeButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        fourButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        fiveButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        sixButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        sevenButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        eightButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        nineButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));
        zeroButton.setBackground(buttonStyleProvider.getButtonStateDrawable(selectedPosition));

        // Applies the same colour rule that animateButtonShape uses, so the restored style and a
        // freshly picked style get matching digit colours.
        updateTextColor(selectedPosition);
    }

    private void setupShapeList() {
        // The backdrop comes from BitmapHelper, so this screen previews the buttons over the
        // current lock background.
        background.setImageBitmap(wallpaperProvider.getBackgroundBitmap());
        // The list is a new instance field on each activity, so it is empty here and is filled
        // with styles 0 to 20, one bitmap per index.
        if (shapes.isEmpty()){
            for (int i = 0; i < 21; i++) {
                shapes.add(buttonStyleProvider.getButtonBitmap(i));
            }
        }

        if (shapes != null){
            // The adapter reads from the same list, so getItemCount reports 21 once the loop has
            // run.
            shapeAdapter = new ShapeAdapter(PassCodeButtonSetActivity.this,shapes);
            shapeRecyclerView.setAdapter(shapeAdapter);
        }
    }

    /**
     * Binds one thumbnail per bitmap and handles the pick. The click handler reaches into the
     * outer activity for its buttons, resources and preferences, so this adapter only works as an
     * inner class of this screen.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        Context context;
        private ArrayList<Bitmap> shapes;

        public ShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;

        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {
            bindShape(holder, position);
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShapeHolder(parent,viewType);
        }

        @Override
        public int getItemCount() {
            return shapes.size();
        }

        public ShapeViewHolder createShapeHolder(ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(itemView);
        }

        public void bindShape(final ShapeViewHolder holder, int position){
            // The bitmap is looked up by the holder's current adapter position rather than the
            // position argument, which gives the same index during a normal bind.
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(bitmapDrawable);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again when the click happens, so a recycled holder
                    // applies the style it currently shows. The one drawable built here becomes
                    // the background of all ten buttons.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
                    // The cast requires the layout to declare each digit button as
                    // PinLockTextFont; a plain TextView there would throw ClassCastException on
                    // the first tap.
                    animateButtonShape((PinLockTextFont) oneButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) twoButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) threeButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) fourButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) fiveButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) sixButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) sevenButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) eightButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) nineButton,drawable,holder.getAdapterPosition());
                    animateButtonShape((PinLockTextFont) zeroButton,drawable,holder.getAdapterPosition());
                    // Saved right away rather than on done, so the choice persists even if the
                    // user leaves through the back arrow.
                    PrefUtils.setInt(getApplicationContext(),"prf_selected_pinlock_button_position",holder.getAdapterPosition());

                }
            });
        }
    }

    /**
     * Fades the button out, swaps its background and text colour when the fade-out ends, then
     * fades it back in. The swap therefore happens while the button is hidden.
     */
    public void animateButtonShape(final PinLockTextFont textView, final Drawable drawable, final int styleIndex){
        // Each call loads a new fade-out animation, so each of the ten buttons gets its own
        // listener and its own drawable and style index. The field keeps only the animation from
        // the latest call.
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs only when the fade-out ends. A button whose fade-out is interrupted
                // keeps its old look.
                textView.setBackground(drawable);
                // style 6 has a light background, so its digits are drawn in black
                if (styleIndex == 6){
                    textView.setTextColor(Color.BLACK);
                } else textView.setTextColor(Color.WHITE);

                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                textView.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starting the fade-out is the only thing the method does right away. Everything else is
        // chained from the animation listeners.
        textView.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onClick(View view) {
        // Only the four controls registered in initViews reach this method. Any other id matches
        // no case and does nothing.
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                // The two panels are shown one at a time. Back-arrow restores the menu, and edit
                // at the next case does the reverse.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PinLockShapeDone:
                // No save happens here, because the thumbnail click has already written the
                // preference.
                startActivity(new Intent(getApplicationContext(), PassCodeButtonActivity.class));
                finish();
                break;
        }
    }

    /**
     * Rule shared with animateButtonShape: index 6 gets black digits, and every other index,
     * including the default 0, gets white.
     */
    private void updateTextColor(int styleIndex){
        if (styleIndex == 6){
            setTextBlack();
        } else setTextWhite();
    }

    private void setTextBlack(){
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    private void setTextWhite(){
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }




}
