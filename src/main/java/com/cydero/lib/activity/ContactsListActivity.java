/*
 * Hosts a contact list fragment in a full-screen frame and returns the picked contact to the
 * caller. onCreate adds the fragment once. For a search intent, it also passes the query to the
 * fragment and retitles the screen. When the fragment reports a pick, onContactPicked either shows
 * a notice or sets an OK result with the caller's package-name extra and the contact URI, then
 * finishes.
 */
package com.cydero.lib.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import util.AmazonDetector;
import util.AppResources;
import util.ContactListFragment;
import util.PrefsHelper;

public class ContactsListActivity extends AppCompatActivity implements ContactListFragment.Callback {

    private String appPackageName;
    private Object pendingResult;
    private boolean purchased;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so whatever it sets on the activity is in place before any
		// view is built.
		PrefsHelper.applyTheme(this);
        overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);
        super.onCreate(savedInstanceState);
       	
    	appPackageName = getIntent().getStringExtra("APP_PACKAGENAME_");
    
       	FrameLayout lAppLinearLayout = new FrameLayout(this);
       	// The same id is used to add the fragment and later to find it, so the values must stay in
       	// step.
       	lAppLinearLayout.setId(1010101099);
       	setContentView(lAppLinearLayout,  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
       	
       	// On recreation the fragment manager restores the existing fragment, so adding one only on
       	// a fresh start avoids a second copy.
       	if (savedInstanceState == null) {
            ContactListFragment fragment = new ContactListFragment();
            // commitNow attaches the fragment synchronously, which lets the search branch below
            // find it by id within this same onCreate.
            getSupportFragmentManager().beginTransaction().add(1010101099, fragment).commitNow();        	
        } 

       	PrefsHelper.applyWindowStyle(this);
    	
    	
    	purchased = false;
    	
 	    String action = getIntent().getAction();
 	    if (Intent.ACTION_SEARCH.equals(action)) {
 	    	String query = getIntent().getStringExtra(SearchManager.QUERY);
            ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(1010101099);
            searchMode = true;
            fragment.setSearchQuery(query);
            setTitle(getString(AppResources.string.contacts_list_search_results_title, query));

 	    }
	}
	/**
	 * Declared after onCreate but initialized with the instance, so the true set for a search
	 * intent is still there when onSearchRequested runs.
	 */
	private boolean searchMode = false;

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
    public void onContactPicked(Uri contactUri) {
   
        if (!purchased || pendingResult == null) {   	    	

				// If the paid check fails, only a long toast is shown and the activity stays open.
				if  (!AmazonDetector.isPaidVersion(this)) {
			    	Toast.makeText(this, AppResources.string.buying_version, Toast.LENGTH_LONG).show();
				} else {
					// The package-name extra received in onCreate is echoed back next to the
					// contact URI string, so the caller can match the result to its request.
					Intent data = new Intent();
					data.putExtra("APP_PACKAGENAME_", appPackageName);
					data.putExtra("CONTACT$SPECIFIC", contactUri.toString());
					setResult(Activity.RESULT_OK, data);
					finish();
				}

        }    	
    }



    @Override
    public void onContactsReady() {

        if (purchased) {

        }

    }

     @Override
    public boolean onSearchRequested() {
        // Returning false while search results are shown stops a new search from starting on top
        // of them.
        return !searchMode && super.onSearchRequested();
    } 	
}
