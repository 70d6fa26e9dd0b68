/*
 * Shows no screen of its own. From API level M on, without the overlay right, it opens the system
 * overlay settings for this package and waits for the answer; otherwise it reports the grant at
 * once and closes.
 */
package quavatec.lock.screen.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import quavatec.lock.screen.emoji.utils.LockSettings;

/**
 * Opened by the lock service when it may not draw over other apps: asks the overlay permission in
 * the system settings, and reports the grant through LockSettings.permissionEvents().
 */
public class PermissionActivity extends Activity {

    public static final int REQUEST_OVERLAY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings.canDrawOverlays exists only from M on, so the check is made only there, and
        // older devices are reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY);
        } else {
            LockSettings.getInstance(this).reportPermission(true);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            // The service shows the lock on any answer, so only a grant is reported.
            if (Settings.canDrawOverlays(this)) {
                LockSettings.getInstance(this).reportPermission(true);
            }
            finish();
        }
    }
}
