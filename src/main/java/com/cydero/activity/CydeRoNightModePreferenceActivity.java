/*
 * Lists one checkbox preference per weekday, each summarized with its stored start and end times,
 * and opens a dialog where times are picked and night mode is activated or deactivated for that
 * day. onCreate fills nightModeDays before loading the preference XML, then looks up a checkbox by
 * each day's key, so every key must exist in preferences_night_mode. Time buttons in the dialog
 * carry their Date as the view tag, and the activate listener is handed both buttons. All clicks
 * and toggles go to listener classes that receive this activity.
 */
package com.cydero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.cydero.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import x.ActivateNightModeListener;
import x.AppHelper;
import x.ApplyTimeClickListener;
import x.DeactivateNightModeListener;
import x.NightModeDay;
import x.NightModeToggleListener;
import x.TimeButtonClickListener;

public class CydeRoNightModePreferenceActivity extends AppCompatPreferenceActivity {

	/**
	 * Filled once in onCreate in Monday-to-Sunday order; each key serves both as a preference key
	 * and as the key for the stored start and end times.
	 */
	public final List<NightModeDay> nightModeDays = new ArrayList<>();

	public void showNightModeDialog(CheckBoxPreference nightModePreference, NightModeDay day,
			Context context) {

		// The stored values are taken as millisecond times and wrapped in Dates so they can be
		// formatted and tagged.
		Date startTime = new Date(AppHelper.getStartTime(context, day.key));
		Date endTime = new Date(AppHelper.getEndTime(context, day.key));

		View contentView = getLayoutInflater().inflate(R.layout.preferencenightmode, null);

		Button startTimeButton = contentView.findViewById(R.id.startTimeButton);
		// The label uses the context's time format, while the same Date goes to the button's tag
		// through bindTimeButton.
		startTimeButton.setText(AppHelper.getTimeFormat(context).format(startTime));
		bindTimeButton(startTimeButton, startTime);

		Button endTimeButton = contentView.findViewById(R.id.endTimeButton);
		endTimeButton.setText(AppHelper.getTimeFormat(context).format(endTime));
		bindTimeButton(endTimeButton, endTime);

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(R.string.nightmode)
			.setView(contentView);

		// With a cancelable dialog, backing out runs neither the activate nor the deactivate
		// listener.
		builder.setCancelable(true);
		// The activate listener gets both time buttons, whose tags hold their times; the
		// deactivate listener gets only the checkbox.
		builder.setPositiveButton(R.string.activate,
				new ActivateNightModeListener(this, nightModePreference, startTimeButton, endTimeButton, context, day));
		builder.setNegativeButton(R.string.deactivate, new DeactivateNightModeListener(this, nightModePreference));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	// The button keeps its time as tag
	public final void bindTimeButton(Button resultButton, Date time) {
		// Starts from the Date the dialog opened with; the click listener is given the button
		// itself rather than the Date.
		resultButton.setTag(time);
		resultButton.setOnClickListener(new TimeButtonClickListener(this, resultButton));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppHelper.applyTheme(this);

		// Each day is paired with the following day's string resource, with Sunday wrapping round
		// to Monday; the list must be filled before the loop below walks it.
		nightModeDays.add(new NightModeDay("updateNightModeMonday", R.string.monday, R.string.thuesday));
		nightModeDays.add(new NightModeDay("updateNightModeThuesday", R.string.thuesday, R.string.wednesday));
		nightModeDays
				.add(new NightModeDay("updateNightModeWednesday", R.string.wednesday, R.string.thursday));
		nightModeDays.add(new NightModeDay("updateNightModeThursday", R.string.thursday, R.string.friday));
		nightModeDays.add(new NightModeDay("updateNightModeFriday", R.string.friday, R.string.saturday));
		nightModeDays.add(new NightModeDay("updateNightModeSaturday", R.string.saturday, R.string.sunday));
		nightModeDays.add(new NightModeDay("updateNightModeSunday", R.string.sunday, R.string.monday));

		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

		super.onCreate(savedInstanceState);

		setSupportToolbar(AppHelper.createToolbar(this, getTitle(), false));

		addPreferencesFromResource(R.xml.preferences_night_mode);

		AppHelper.applyWindowSettings(this);

		// findPreference returns null if the XML lacks this key, and the next call would then
		// throw.
		Preference applyTime = findPreference("applyTime");
		applyTime.setOnPreferenceClickListener(new ApplyTimeClickListener(this));

		for (NightModeDay nightModeDay : nightModeDays) {

			final CheckBoxPreference nightModePreference = (CheckBoxPreference) findPreference(nightModeDay.key);
			// Summary is start text, " - ", then end text, each produced by AppHelper from the
			// day.
			nightModePreference.setSummary(AppHelper.getStartTimeText(this, nightModeDay) + " - "
					+ AppHelper.getEndTimeText(this, nightModeDay));
			// The toggle listener receives the checkbox and its day so it can act for that day.
			nightModePreference.setOnPreferenceChangeListener(new NightModeToggleListener(this, nightModePreference, nightModeDay));

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up/home closes the screen; other items go to the superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}

}
