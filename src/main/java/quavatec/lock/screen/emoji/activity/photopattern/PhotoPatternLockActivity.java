/*
 * First step of setting the photo pattern. The user draws on PhotoLock9View, and a reported string
 * of at least four characters is passed as STR_PATTERN to PhotoPatternConfirmActivity before this
 * screen closes. A shorter string only shows a toast and the user can draw again. Back and cancel
 * both leave without saving anything.
 */
package quavatec.lock.screen.emoji.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for the log line written when wiring the callback throws.
     */
    private static final String TAG = "SetPatternLockActivity_";
    int screenWidth, screenHeight;
    ImageView backgroundView;
    BitmapHelper bgHelper;
    ImageView backButton;
    TextView cancelText;
    PhotoLock9View lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bgHelper = new BitmapHelper(this);
        findViews();
        setupLockView();
    }

    private void findViews() {
        backgroundView = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_PhotoCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        lockView = (PhotoLock9View) findViewById(R.id.lock_9_view);


        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    private void setupLockView() {
        // The background comes from BitmapHelper, as on the other setup screens.
        backgroundView.setImageBitmap(bgHelper.getBackgroundBitmap());

        try {

            lockView.setCallBack(new PhotoLock9View.PatternCallback() {


                @Override
                public void onPatternComplete(String pattern) {
                    // The check is on string length: a three-character pattern is refused and a
                    // four-character one goes through.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(getApplicationContext(), PhotoPatternConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", pattern);
                        // finish() removes this step from the back stack; the confirm screen's
                        // reset starts a fresh copy instead.
                        startActivity(intent);
                        finish();
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                // The back button takes the same path as system back.
                onBackPressed();
                break;
            case R.id.txt_PhotoCancelSetPattern:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
