/*
 * Process-wide singleton: one instance, built on the first getInstance call, answers the keyguard
 * query and carries permission answers from reportPermission to every subscriber of
 * permissionEvents.
 */
package quavatec.lock.screen.emoji.utils;

import android.app.KeyguardManager;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * What the lock window needs to know about the phone: whether the phone's own lock screen is on,
 * and the answers of PermissionActivity to the overlay permission request.
 */
public class LockSettings {

    private static LockSettings instance;

    private Context context;
    /**
     * A PublishSubject does not replay: a subscriber sees only the answers reported after it
     * subscribed.
     */
    private PublishSubject<Boolean> permissionSubject = PublishSubject.create();

    private LockSettings(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // or service that created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized LockSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LockSettings(context);
        }
        return instance;
    }

    /** True when the phone's own (secure) lock screen is on. */
    public boolean isEnabled() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /** Each answer PermissionActivity reports: true once the overlay permission is granted. */
    public Observable<Boolean> permissionEvents() {
        return permissionSubject;
    }

    public void reportPermission(boolean granted) {
        permissionSubject.onNext(granted);
    }
}
