/*
 * Lets the user set a night-mode start and end time for each weekday, or one pair for all days.
 * Each day checkbox shows its stored times as its summary. Clicking a day or the applyTime entry
 * opens showNightModeDialog, whose two buttons open a TimePicker through setupTimeButton. The
 * chosen times stay in the button tags until Activate writes them through PrefsHelper; Deactivate
 * only unchecks the day.
 */
package com.cydero.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import androidx.appcompat.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Date;

import util.AppResources;
import util.NightModeDay;
import util.PrefsHelper;

public class CydeRoNightModePreferenceActivity extends AppCompatPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrefsHelper.applyTheme(this);

		overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);


		super.onCreate(savedInstanceState);

		PrefsHelper.setupToolbar(this, getTitle(), false, false);
		
        setSupportActionBar2((Toolbar)findViewById(AppResources.id.toolbar));
		
		addPreferencesFromResource(AppResources.xml.preferences_night_mode);
        

        PrefsHelper.applyWindowStyle(this);

		final Preference applyTimePref = findPreference("applyTime");
    	
    		applyTimePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    			
    			@Override
    			public boolean onPreferenceClick(Preference preference) {


					// The all-days dialog is seeded with the stored times under the
					// updateNightModeMonday key, so it opens on those values.
					showNightModeDialog(null, new NightModeDay("updateNightModeMonday", AppResources.string.monday, AppResources.string.thuesday), CydeRoNightModePreferenceActivity.this);
    				
    				return true;
    			}        
    		});

		
		for (final NightModeDay day: PrefsHelper.DAYS) {

	    	// Each entry of PrefsHelper.DAYS needs a checkbox with a matching key in the XML,
	    	// because the result is used without a null check.
	    	final CheckBoxPreference dayPreference = (CheckBoxPreference)findPreference(day.key);
	    		dayPreference.setSummary(PrefsHelper.formatStartTime(CydeRoNightModePreferenceActivity.this, day)+" - "+PrefsHelper.formatEndTime(CydeRoNightModePreferenceActivity.this, day));
	    		
		    	dayPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {

						showNightModeDialog(dayPreference, day, CydeRoNightModePreferenceActivity.this);
		                
			            // Returning false leaves the checkbox as it was. The dialog's Activate or
			            // Deactivate sets it, and cancelling the dialog keeps it unchanged.
			            return false;
					}
		    	});
		}
		
	}
	
    
	@Override
	protected void onPause() {
		overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
		super.onPause();
	}


	/**
	 * With dayPreference null, Activate writes the times to all DAYS. Otherwise it writes only
	 * nightModeDay and refreshes that summary. The chosen times travel in the buttons' tags, which setupTimeButton
	 * sets and the picker replaces.
	 */
	protected void showNightModeDialog(final CheckBoxPreference dayPreference, final NightModeDay nightModeDay, final Context context) { 
		
		final Button startButton, endButton;
		// Stored millis become Dates here; the picker later uses only their hour and minute.
		Date startTime = new Date(PrefsHelper.getStartMillis(context, nightModeDay.key));
		Date endTime = new Date(PrefsHelper.getEndMillis(context, nightModeDay.key));
	    		      
		LayoutInflater factory = getLayoutInflater();
		View lAppLinearLayout =  factory.inflate(AppResources.layout.preferencenightmode, null);
			
		startButton = (Button)lAppLinearLayout.findViewById(AppResources.id.startTimeButton);
		startButton.setText(PrefsHelper.timeFormat(context).format(startTime));
        // The Date is stored as the button's tag, which Activate later reads. Picking a new time
        // updates the tag, not these local variables.
        setupTimeButton(startButton, startTime);
        
        
        endButton = (Button)lAppLinearLayout.findViewById(AppResources.id.endTimeButton);
        endButton.setText(PrefsHelper.timeFormat(context).format(endTime));
        setupTimeButton(endButton, endTime);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setTitle(AppResources.string.nightmode)		
				.setView(lAppLinearLayout);
			    
        builder.setCancelable(true)
        .setPositiveButton(AppResources.string.activate,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            	// A null dayPreference marks the applyTime path, where the times go to all days.
            	if (dayPreference == null) {
            		// Apply the chosen times to every day
            		for (NightModeDay day: PrefsHelper.DAYS) { 
						// The tags are read inside the loop, so every day gets the same two
						// values.
						Date startTime = (Date)startButton.getTag();
						Date endTime = (Date)endButton.getTag();
						PrefsHelper.setStartMillis(day.key, context, startTime.getTime());
						PrefsHelper.setEndMillis(day.key, context, endTime.getTime());
            		}
            		// Restart so all summaries show the new times
            		finish();
					startActivity(new Intent(CydeRoNightModePreferenceActivity.this, CydeRoNightModePreferenceActivity.class));
            	} else {
	            	// Activating checks the day even if it was already checked, then stores its
	            	// times and shows them in the summary.
	            	dayPreference.setChecked(true);
            		
					Date startTime = (Date)startButton.getTag();
					Date endTime = (Date)endButton.getTag();
					PrefsHelper.setStartMillis(nightModeDay.key, context, startTime.getTime());
					PrefsHelper.setEndMillis(nightModeDay.key, context, endTime.getTime());
					dayPreference.setSummary(PrefsHelper.formatStartTime(CydeRoNightModePreferenceActivity.this, nightModeDay)+" - "+PrefsHelper.formatEndTime(CydeRoNightModePreferenceActivity.this, nightModeDay));
	            	
            	}
            }
        }).setNegativeButton(AppResources.string.deactivate,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Deactivate keeps the stored times and only unchecks the day. In the all-days
            	// dialog it just closes the dialog.
            	if (dayPreference != null) {
            		dayPreference.setChecked(false);
            	}
            	if (dialog != null) {
            		dialog.dismiss();
            	}
            }
        });
		builder.create().show();
	}
	
	/**
	 * Stores the initial time in the button tag and makes a click open a picker seeded from the
	 * current tag, so a second click starts from the last picked time.
	 */
	private void setupTimeButton(final Button button, final Date date) {
		button.setTag(date);
		button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            final boolean is24HourView = DateFormat.is24HourFormat(CydeRoNightModePreferenceActivity.this);		            
	            
				TimePicker view = new TimePicker(CydeRoNightModePreferenceActivity.this);
				
				view.setIs24HourView(is24HourView);
				final TimePicker picker = view;
				Date date = (Date)button.getTag();
				
				picker.setCurrentHour(date.getHours());
				picker.setCurrentMinute(date.getMinutes());
				picker.setIs24HourView(is24HourView);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CydeRoNightModePreferenceActivity.this)
				.setTitle(AppResources.string.set_clock)		
						.setView(view);
				
				// The dialog cannot be cancelled and has only an OK button, so it closes only
				// through OK, which always replaces the tag. For example, choosing 23:30 on a
				// button showing 22:00 sets its tag to the Date from pickedTime and its text to
				// 23:30 in timeFormat.
				builder.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	Date newDate = PrefsHelper.pickedTime(picker);
						button.setTag(newDate);
						
				    	button.setText(PrefsHelper.timeFormat(CydeRoNightModePreferenceActivity.this).format(newDate));
				    }
				});		    
				builder.create().show();
	        }
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	  
    @Override
         public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
     	switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	result = true;
        	break;
     	default:
     		result = super.onOptionsItemSelected(item);
     		break;
     	}
     	return result;
    }

}
