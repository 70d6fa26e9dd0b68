/*
 * Gives subclasses one storage-permission gate: they call checkRuntimePermissions() and get
 * exactly one of the two abstract callbacks. The callback comes at once when both permissions are
 * already held, or later once the system dialog answers through onRequestPermissionsResult.
 */
package quavatec.lock.screen.emoji.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of screens that need the storage permission. checkRuntimePermissions() asks for it under
 * request code 200 and answers onPermissionResult(200) once it is held, onPermissionDenied(200)
 * when the user refuses.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public static final int REQUEST_STORAGE_CODE = 200;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public abstract void onPermissionResult(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    /**
     * Stops at the first permission not held and requests the whole array again, so a partial
     * grant still shows the dialog; only when both are held does it call back synchronously,
     * before returning.
     */
    public void checkRuntimePermissions() {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE_CODE);
                return;
            }
        }
        onPermissionResult(REQUEST_STORAGE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE_CODE) {
            return;
        }
        // An empty result array, which the system hands back when the request is interrupted,
        // counts as a refusal; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            onPermissionResult(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }
}
