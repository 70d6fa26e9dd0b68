/*
 * Formats the current moment twice, as a time and as a weekday-and-month date in the default
 * locale, and writes the results into the two views. Callers decide when update runs.
 */
package quavatec.lock.screen.emoji.utils;

import android.text.format.DateFormat;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time and date into the lock screen's two TextViews.
 */
public class TimeUpdater {

    private TextView timeText, dateText;

    public TimeUpdater(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    public void update() {
        Date now = new Date();
        // Checked on every call, so a change of the 24-hour setting shows at the next update;
        // 14:05 appears as 14:05 or as 02:05 PM.
        String timePattern = DateFormat.is24HourFormat(timeText.getContext()) ? "HH:mm" : "hh:mm a";
        timeText.setText(new SimpleDateFormat(timePattern, Locale.getDefault()).format(now));
        dateText.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
