/*
 * Lets the user pick a clock time for a button whose tag carries a Date. The picker starts at the
 * tag's hour and minute in the default time zone. OK writes back a new Date together with a
 * formatted label, so the tag and the label always change together.
 */
package x;

import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.cydero.R;
import com.cydero.activity.CydeRoNightModePreferenceActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * A time button of the night-mode dialog: a picker that opens at the time the button holds (its
 * tag, a Date); OK puts the picked time, today, into the tag and the label.
 */
public class TimeButtonClickListener implements View.OnClickListener {

    private final CydeRoNightModePreferenceActivity activity;
    private final Button button;

    public TimeButtonClickListener(CydeRoNightModePreferenceActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @SuppressWarnings("deprecation") // the hour/minute accessors of API 21
    @Override
    public void onClick(View view) {
        final TimePicker picker = new TimePicker(activity);
        // Follows the device's 12/24-hour setting.
        picker.setIs24HourView(DateFormat.is24HourFormat(activity));
        Calendar time = Calendar.getInstance();
        // The tag must already hold a Date, or the cast fails.
        time.setTime((Date) button.getTag());
        picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(time.get(Calendar.MINUTE));

        // The dialog cannot be cancelled and has no Cancel button, so OK is the only way to close
        // it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.set_clock)
                .setView(picker)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                    picked.set(Calendar.MINUTE, picker.getCurrentMinute());
                    // Seconds and milliseconds are zeroed: picking 23:15 at 10:04:37 gives
                    // 23:15:00.000 of the current day.
                    picked.set(Calendar.SECOND, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    button.setTag(picked.getTime());
                    button.setText(AppHelper.getTimeFormat(activity).format(picked.getTime()));
                })
                .create().show();
    }
}
