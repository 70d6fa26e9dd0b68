/*
 * Takes a recovery password from a text field, stores it under "prf_set_forget_password" when the
 * button is tapped, then opens SettingActivity.
 */
package quavatec.lock.screen.emoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class ForgetPwdRecoveryActivity extends AppCompatActivity {

    EditText passwordInput;
    Button recoverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_recovery);

        passwordInput = (EditText) findViewById(R.id.edt_password);
        recoverButton = (Button) findViewById(R.id.btn_recover);

        recoverButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whatever the field holds is stored exactly as typed.
                PrefUtils.setString(getApplicationContext(),
                        "prf_set_forget_password",
                        passwordInput.getText().toString());

                Intent nextView = new Intent(getApplicationContext(),
                        SettingActivity.class);
                startActivity(nextView);
                // finish() removes this screen, so going back from SettingActivity does not return
                // here.
                finish();

            }
        });
    }
}
