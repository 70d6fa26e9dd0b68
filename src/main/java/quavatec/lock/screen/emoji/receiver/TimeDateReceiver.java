/*
 * Holds the two text views it was built with and, on each minute tick, has a fresh TimeUpdater
 * rewrite them; other actions are ignored. TIME_TICK is delivered only to receivers registered in
 * code, so the owner registers and unregisters it.
 */
package quavatec.lock.screen.emoji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.emoji.utils.TimeUpdater;

/**
 * Keeps the lock screen's time and date current: each minute's TIME_TICK rewrites both.
 */
public class TimeDateReceiver extends BroadcastReceiver {

    private TextView timeText, dateText;

    public TimeDateReceiver(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            new TimeUpdater(timeText, dateText).update();
        }
    }
}
