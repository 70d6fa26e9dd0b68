/*
 * First step of setting a shape pattern lock: the user draws a pattern on a Lock9View, and a
 * pattern of at least four characters is passed to PatternLockConfirmActivity in the STR_PATTERN
 * extra while this screen closes. Shorter patterns only show a toast, and the back and cancel
 * controls finish the activity without saving anything.
 */
package quavatec.lock.screen.emoji.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.Lock9View;
import quavatec.lock.screen.emoji.utils.BitmapHelper;

public class PatternLockSetActivity extends Activity implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = "SetPatternLockActivity_";

    Lock9View patternView;
    BitmapHelper backgroundProvider;
    int screenWidth, screenHeight;

    ImageView backButton;
    TextView resetText;
    ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_set);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundProvider = new BitmapHelper(this);

        // bindViews must run first because setupPatternCallback uses the image and pattern views
        // it looks up.
        bindViews();
        setupPatternCallback();
    }

    /**
     * Bind the views
     */
    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        resetText = (TextView) findViewById(R.id.txt_CancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);
        resetText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Setup the listener for the Lock9View
     */
    private void setupPatternCallback() {
        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());
        try {
            patternView.setCallBack(new Lock9View.Lock9PatternCallback() {
                @Override
                public void onFinish(String pattern) {
                    // Counts characters of the pattern string; for example a three-character
                    // pattern is rejected and the user may draw again here.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent confirmIntent = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
                        // The key must match the one PatternLockConfirmActivity reads back with
                        // getStringExtra.
                        confirmIntent.putExtra("STR_PATTERN", pattern);
                        startActivity(confirmIntent);
                        // This screen is finished, so the confirm screen's reset link starts a new
                        // instance of it rather than returning to this one.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On click listener for the button click events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            // Cancel behaves like back: nothing has been stored yet, so closing discards only the
            // drawn pattern.
            case R.id.txt_CancelSetPattern:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
