/*
 * Builds the extras settings screen from an XML resource and wires each preference to an action:
 * starting the main service, opening the predefined-apps screen, exporting or importing settings,
 * and tying the debug log to storage permission. The result of AmazonDetector.isPaidVersion
 * decides whether the buy entry is removed and whether pro-only preferences are disabled. The
 * activity registers itself as a shared-preference listener in onCreate and unregisters in
 * onDestroy. Every change stops sounds, and a light theme change also sets the UPDATE_UI flag.
 */
package com.cydero.lib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cydero.lib.CydeRoMainService;

import util.AmazonDetector;
import util.AppResources;
import util.PermissionUtil;
import util.PrefsHelper;

public class CydeRoExtrasActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Kept as a field because onCreate both resets its checked state and attaches its change
     * listener to it.
     */
    private CheckBoxPreference debugLogPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefsHelper.applyTheme(this);

        overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);
        super.onCreate(savedInstanceState);
      
        PrefsHelper.applyWindowStyle(this);
      
 		PrefsHelper.setupToolbar(this, getTitle(), false, true);
 		
        setSupportActionBar2((Toolbar)findViewById(AppResources.id.toolbar));


        addPreferencesFromResource(AppResources.xml.preferences_extras);

        // setFitsSystemWindows exists only from API 14, hence the version check. The list view may
        // be absent, so null is checked first.
        if (Build.VERSION.SDK_INT >= 14) { 
        	View lToolbar = findViewById(android.R.id.list);
        	if (lToolbar != null) {
        		lToolbar.setFitsSystemWindows(true);
        	}
        }        

		final boolean amazon = AmazonDetector.isPaidVersion(this);
	    
	    final PreferenceCategory root = (PreferenceCategory) findPreference("mainCat");
	    final Preference buyPref = findPreference("buyPref");

	    // The buy entry is removed for paid builds and for builds from that store. Otherwise it is
	    // kept and opens the developer's store page when tapped.
	    if (amazon || AmazonDetector.isAmazonStore(this)) {
	    	if (root != null && buyPref != null) {

	    		root.removePreference(buyPref);
	    	}
	    } else {
	    	if (buyPref != null) {
				// Opens the developer page in the Play Store
				buyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));

						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(i);
						return true;
					}
				});
	    	}
	    	
	    }
	    
    	// The service is started on every change, before the new value is even checked.
    	findPreference("RUN_IN_FOREGROUND_KEY").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
	            startService(new Intent(CydeRoExtrasActivity.this, CydeRoMainService.class));

	            if (newValue instanceof Boolean) {
		            boolean runInForeground = (Boolean)newValue;

		            // Turning the option on shows a one-button warning that Back cannot dismiss.
		            // Turning it off shows nothing.
		            if (runInForeground) {
        	            new AlertDialog.Builder(CydeRoExtrasActivity.this)
		                .setMessage(AppResources.string.permanent_icon_warning)
		                .setTitle(android.R.string.dialog_alert_title)
		                .setCancelable(false)
		                .setPositiveButton(android.R.string.ok,
		                  new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	if (dialog != null) {
		                    		dialog.dismiss();
		                    	}
		                    }
		                }).create().show();		            
		            }
		            
		            // Returning true stores the new value. A non-Boolean value is rejected and
		            // nothing is saved.
		            return true;
	            } else {
	            	return false;
	            }
			}
        });

    	
    	findPreference("MANAGE_PREDEFINED_APPS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	startActivity(new Intent(CydeRoExtrasActivity.this, CydeRoManagePredefinedAppsPrefActivity.class));
            	return true;
            }
    	});

    	
    	findPreference("BACKUP_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	new AlertDialog.Builder(CydeRoExtrasActivity.this).setMessage(getText(AppResources.string.export_settings_question)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {	
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Without write permission the export is not attempted. Only a permission
						// request with code 201 is made.
						if (PermissionUtil.hasPermission(CydeRoExtrasActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							PrefsHelper.exportSettings(CydeRoExtrasActivity.this);

						} else {

					        PermissionUtil.requestPermissions(CydeRoExtrasActivity.this, 201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
						}
					}
				}).setNegativeButton(android.R.string.no, null).show();
            	return true;
            }
    	});

    	
    	findPreference("RESTORE_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	new AlertDialog.Builder(CydeRoExtrasActivity.this).setMessage(getText(AppResources.string.import_settings_question)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (PermissionUtil.hasPermission(CydeRoExtrasActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {							
							// Import runs only when PrefsHelper finds an export file. Otherwise a
							// short toast says none was found.
							if (PrefsHelper.hasExportFile(CydeRoExtrasActivity.this)) {
								PrefsHelper.importSettings(CydeRoExtrasActivity.this);
							} else {
					        	Toast.makeText(CydeRoExtrasActivity.this, getText(AppResources.string.no_export_found), Toast.LENGTH_SHORT).show();
							}
						} else {
							   // Uses the same request code 201 as backup, so the code alone does
							   // not tell which of the two asked.
							   PermissionUtil.requestPermissions(CydeRoExtrasActivity.this, 201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
						}
					}
				}).setNegativeButton(android.R.string.no, null).show();
            	return true;
            }
    	});

        if (!amazon) {	        

	        // Each pro-only key present on this screen is disabled, and the pro-only note is
	        // appended to its summary.
	        for (String key: CydeRoPreferenceActivity.proOnlyPreferenceKeys) {
	        	Preference pref = findPreference(key);
	        	if (pref != null) {
	        		// Only the light theme key can be exempted, and only where supportsLightTheme
	        		// is true. For that key on such a device the condition is false and the
	        		// preference stays enabled. Any other key, or that key on a device without
	        		// support, is disabled.
	        		if (!PrefsHelper.keyEquals(key, "CYDERO_LIGHT_THEME_KEY") || !PrefsHelper.supportsLightTheme(this)) {

		    			pref.setEnabled(false);
		   				pref.setSummary(pref.getSummary()+"\n"+getText(AppResources.string.onlyInProVersion));
	        		}
	    		}
	    	}
        } else {
        	// Paid builds skip the disabling and refresh the predefined data instead.
        	PrefsHelper.refreshPredefined();
        }
        
    	debugLogPreference = (CheckBoxPreference)findPreference("DEBUG_LOG_KEY");
        boolean havePermission = PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A checked debug log without write permission is shown unchecked from the start.
        if (!havePermission) {
        	debugLogPreference.setChecked(false);
        }

    	debugLogPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {            
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
	            boolean havePermission = true;
				// Only switching on needs permission. Switching off always passes, with
				// havePermission still true.
				if (newValue instanceof Boolean && (Boolean)newValue) {
		            if (!PermissionUtil.hasPermission(CydeRoExtrasActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			            PermissionUtil.requestPermissions(CydeRoExtrasActivity.this, 202, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
			            // Returning false rejects the change, so the box stays unchecked while the
			            // request with code 202 is pending.
			            havePermission = false;
		            }
				}
				return havePermission;
			}
        });
    	
   	
    	// Paired with the unregister in onDestroy, so the activity stops listening when it is
    	// destroyed.
    	PrefsHelper.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
    }

    
	@Override
	protected void onPause() {
		// Set before super.onPause so the back animation plays as this screen leaves.
		overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
		super.onPause();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		PrefsHelper.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();		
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
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any preference change stops sounds from the main service first.
		CydeRoMainService.stopSounds();   
		
		if (PrefsHelper.keyEquals(key, "CYDERO_LIGHT_THEME_KEY")) {
			
			// Only a light theme change records the UPDATE_UI flag; other keys leave it as it is.
			PrefsHelper.putFlag(this, "UPDATE_UI", true);
		}
	}
}
