/*
 * Handles the confirm button of the night-mode time dialog; the two buttons' tags must hold Date
 * objects, whose millis are stored as the start and end. With a day's switch, it stores that day's
 * times, checks the switch and rewrites its summary. Without a switch, it writes the times to
 * every day in the screen's list and restarts the screen so that all rows are rebuilt.
 */
package x;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.Button;

import com.cydero.activity.CydeRoNightModePreferenceActivity;

import java.util.Date;

/**
 * Activate: stores the times the buttons hold (their tags) under the day's key + "Start"/"End"
 * and checks the day's switch; without a switch, stores them for every day and reopens the screen
 * so that all summaries show them.
 */
public class ActivateNightModeListener implements DialogInterface.OnClickListener {

    private final CydeRoNightModePreferenceActivity activity;
    private final CheckBoxPreference preference;
    private final Button startButton;
    private final Button endButton;
    private final Context context;
    private final NightModeDay day;

    public ActivateNightModeListener(CydeRoNightModePreferenceActivity activity, CheckBoxPreference preference,
            Button startButton, Button endButton, Context context, NightModeDay day) {
        this.activity = activity;
        this.preference = preference;
        this.startButton = startButton;
        this.endButton = endButton;
        this.context = context;
        this.day = day;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null switch makes the dialog apply to every day in the list.
        if (preference == null) {
            for (NightModeDay each : activity.nightModeDays) {
                storeTimes(each);
            }
            // Finishing the screen and then starting it again rebuilds every row's summary from
            // the stored times.
            activity.finish();
            activity.startActivity(new Intent(activity, CydeRoNightModePreferenceActivity.class));
        } else {
            preference.setChecked(true);
            storeTimes(day);
            // The summary is built after storeTimes, because these texts read the times back from
            // the preferences; apply has already updated the in-memory values.
            preference.setSummary(AppHelper.getStartTimeText(context, day) + " - " + AppHelper.getEndTimeText(context, day));
        }
    }

    private void storeTimes(NightModeDay target) {
        AppHelper.setLong(context, target.key + "Start", ((Date) startButton.getTag()).getTime());
        AppHelper.setLong(context, target.key + "End", ((Date) endButton.getTag()).getTime());
    }
}
