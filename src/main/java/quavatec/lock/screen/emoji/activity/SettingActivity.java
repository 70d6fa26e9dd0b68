/*
 * Reads the stored lock state into the switch and mirrors every toggle back into preferences and
 * into the running state of LockScreenService. It also routes taps on the setup rows to their
 * screens: each row id is registered as a click target in onCreate and mapped to an activity class
 * in onClick, so the two lists must be kept in step. LockStateHelper works through a static
 * context, so it must be initialised before the switch is read.
 */
package quavatec.lock.screen.emoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.emoji.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.emoji.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.emoji.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.emoji.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.emoji.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.emoji.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.emoji.serviceUtils.LockScreenService;
import quavatec.lock.screen.emoji.utils.LockStateHelper;

/**
 * Settings hub: a switch that turns the lock on and off ("ISLOCK", and the screen-off service),
 * and one row for each setup screen.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    SwitchCompat lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Has to run before getBoolean below; the helper holds no context until this call.
        LockStateHelper.init(this);

        lockSwitch = (SwitchCompat) findViewById(R.id.switch_lock);
        // The saved state is set before the listener is attached, so opening the screen does not
        // start or stop the service again.
        lockSwitch.setChecked(LockStateHelper.getBoolean("ISLOCK"));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written before the service starts because LockScreenService reads it
                // in onStartCommand and stops itself when it is false.
                LockStateHelper.setBoolean("ISLOCK", isChecked);
                Intent service = new Intent(getApplicationContext(), LockScreenService.class);
                if (isChecked) {
                    startService(service);
                } else {
                    stopService(service);
                }
            }
        });

        // Every id here needs a case in onClick; an id without one leaves screen null and the tap
        // does nothing.
        int[] rows = {R.id.row_locker_style, R.id.row_date_time, R.id.row_name_style,
                R.id.row_passcode_button, R.id.row_passcode_shape, R.id.row_photo_passcode,
                R.id.row_round_passcode, R.id.row_pattern_shape, R.id.row_pattern_button,
                R.id.row_pattern_photo};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view id not matched below, which skips startActivity.
        Class<?> screen = null;
        switch (v.getId()) {
            case R.id.row_locker_style:
                screen = LockerStyleActivity.class;
                break;
            case R.id.row_date_time:
                screen = DateTimeSetActivity.class;
                break;
            case R.id.row_name_style:
                screen = NameStyleActivity.class;
                break;
            case R.id.row_passcode_button:
                screen = PassCodeButtonSetActivity.class;
                break;
            case R.id.row_passcode_shape:
                screen = PasscodeShapeSetActivity.class;
                break;
            case R.id.row_photo_passcode:
                screen = PhotoPasscodeActivity.class;
                break;
            case R.id.row_round_passcode:
                screen = RoundPasscodeActivity.class;
                break;
            case R.id.row_pattern_shape:
                screen = PatternLockSetActivity.class;
                break;
            case R.id.row_pattern_button:
                screen = ButtonPatternSetActivity.class;
                break;
            case R.id.row_pattern_photo:
                screen = PatternLockImageSetActivity.class;
                break;
        }
        if (screen != null) {
            // The application context only names the package for the explicit intent; the new
            // screen is still started from this activity.
            startActivity(new Intent(getApplicationContext(), screen));
        }
    }
}
