/*
 * Keeps a screen-off receiver registered while the lock flag is on: onStartCommand registers it
 * once, onDestroy unregisters it, and a start with the flag off just stops the service.
 * ACTION_SCREEN_OFF reaches only receivers registered in code, so the receiver lives in this
 * running service.
 */
package quavatec.lock.screen.emoji.serviceUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import quavatec.lock.screen.emoji.utils.LockStateHelper;

/**
 * Runs while the lock is on: each time the screen turns off it starts NewLockscreenViewService,
 * which puts the lock view over the screen. The settings switch starts and stops it.
 */
public class LockScreenService extends Service {

    private BroadcastReceiver screenOffReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LockStateHelper.init(this);
        if (!LockStateHelper.getBoolean("ISLOCK")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Repeated starts, such as switching the lock on twice, reuse the existing receiver
        // instead of registering a second one.
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                            && LockStateHelper.getBoolean("ISLOCK")) {
                        context.startService(new Intent(context, NewLockscreenViewService.class));
                    }
                }
            };
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        super.onDestroy();
    }
}
