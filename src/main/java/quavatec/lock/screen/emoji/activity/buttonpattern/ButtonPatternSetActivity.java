/*
 * First step of setting a button-pattern lock: the user draws a pattern on the Button9LockView,
 * shown over the current background. Gestures shorter than four characters are rejected with a
 * toast. A longer gesture is passed as the "STR_PATTERN" extra to
 * ButtonPatternLockConfirmActivity, and this screen closes. Back, the back arrow and the cancel
 * text all just close the screen, and nothing is saved here.
 */
package quavatec.lock.screen.emoji.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.Button9LockView;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView background;
    ImageView backButton;
    TextView cancelText;
    Button9LockView patternView;

    int screenWidth,screenHeight;
    Activity activity;
    BitmapHelper wallpaperProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_set);

        activity  = ButtonPatternSetActivity.this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        wallpaperProvider = new BitmapHelper(activity);

        bindViews();
        setupPatternView();
    }

    private void bindViews(){
        background = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);

        cancelText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView(){
        background.setImageBitmap(wallpaperProvider.getBackgroundBitmap());
        try {
            patternView.setCallBack(new Button9LockView.Button9PatternCallback() {
                @Override
                public void onPatternComplete(String gesture) {
                    // The check is on the string length: a 3-character gesture is rejected, while
                    // 4 or more characters go on to the confirm step.
                    if (gesture.length() < 4){
                        Toast.makeText(getApplicationContext(),"Please select 4 digit ",Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(),ButtonPatternLockConfirmActivity.class);
                        // The confirm screen compares the redrawn pattern with this extra, so the
                        // key must match the one it reads.
                        intent.putExtra("STR_PATTERN",gesture);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            // Cancel behaves the same as the back arrow: it closes the screen with no saved state.
            case R.id.txt_ButtonCancelSetPattern:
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
