/*
 * Shows a preference screen loaded from an XML resource, with a red hint summary and, when the
 * preference list view exists, a donation header whose buttons route purchases through a
 * BillingManager. The billing manager is created and initialized in onCreate before the header
 * buttons are bound, gets first look at activity results, and is released in onDestroy along with
 * the shared-preference listener. The billing and preference-change callbacks are empty, so this
 * screen acts on neither purchase outcomes nor preference changes. The static bindDonateButtons is
 * also called from the support screen to wire the same six buttons.
 */
package com.cydero.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.cydero.R;

import x.AppHelper;
import x.BillingManager;
import x.Donate10ClickListener;
import x.Donate2ClickListener;
import x.Donate30ClickListener;
import x.Donate50ClickListener;
import x.Donate5ClickListener;
import x.DonateAboClickListener;

public class CydeRoLabActivity extends AppCompatPreferenceActivity implements BillingManager.IBillingHandler,
        SharedPreferences.OnSharedPreferenceChangeListener {

	public BillingManager billing;

	/**
	 * Looks up six buttons by id on the given activity and gives each a listener holding the
	 * billing manager and the activity. The activity's current views must already contain all six
	 * ids; otherwise findViewById returns null and setOnClickListener throws.
	 */
	public static void bindDonateButtons(Activity act, BillingManager billing){

        Button donate2 = (Button) act.findViewById(R.id.donate2);
        donate2.setOnClickListener(new Donate2ClickListener(billing, act));

        Button donateAbo = (Button) act.findViewById(R.id.donateAbo);
        donateAbo.setOnClickListener(new DonateAboClickListener(billing, act));

        Button donate5 = (Button) act.findViewById(R.id.donate5);
        donate5.setOnClickListener(new Donate5ClickListener(billing, act));

        Button donate10 = (Button) act.findViewById(R.id.donate10);
        donate10.setOnClickListener(new Donate10ClickListener(billing, act));

        Button donate30 = (Button) act.findViewById(R.id.donate30);
        donate30.setOnClickListener(new Donate30ClickListener(billing, act));

        Button donate50 = (Button) act.findViewById(R.id.donate50);
        donate50.setOnClickListener(new Donate50ClickListener(billing, act));
		
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Billing decides first whether the result is its own; only results it does not claim
		// reach the superclass.
		if (!billing.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppHelper.applyTheme(this);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
		super.onCreate(savedInstanceState);
		
		billing = BillingManager.create(this, AppHelper.getLicenseKey(), this);
		billing.initialize();

		// The extra defaults to false both when it is absent and when there is no intent.
		boolean withToast = getIntent() != null ? getIntent().getBooleanExtra("WITH_TOAST", false)
		        : false;

		if (withToast)
			Toast.makeText(this, R.string.labor_settings_toast, Toast.LENGTH_LONG).show();

		setSupportToolbar(AppHelper.createToolbar(this, getTitle(), false));
		
		addPreferencesFromResource(R.xml.lab_prefs);

		// Show the lab hint in red
		Spannable labHint = new SpannableString(getText(R.string.lab_hint));
		labHint.setSpan(new ForegroundColorSpan(0xffff0000), 0, labHint.length(), 0);
		findPreference("LAB_HINT").setSummary(labHint);

		// The list may be null, in which case no donate header is added and no buttons are bound.
		ListView view = findViewById(android.R.id.list);

		if (view!=null){
	        // The header has to be in the list before bindDonateButtons runs, because the buttons
	        // are found by searching the activity's views.
	        view.addHeaderView(getLayoutInflater().inflate(R.layout.donate, null));
	        bindDonateButtons(this, billing);
		}
		
        if (Build.VERSION.SDK_INT >= 14 && view!=null) {
            view.setFitsSystemWindows(true);
        }

        AppHelper.applyWindowSettings(this);
        
        // Paired with the unregister call in onDestroy.
        AppHelper.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
        
	}

	@Override
	public void onDestroy(){
		// billing is null only if onCreate did not get as far as creating it.
		if (billing!=null)
			billing.release();
		AppHelper.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up/home closes the screen; every other item falls through to the superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Reverse of the pull-in transition set in onCreate.
		overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}
	
	
	/**
	 * Purchase, restore, error and init callbacks are intentionally empty; completing a donation
	 * changes nothing on this screen.
	 */
	@Override
	public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
	}

	@Override
	public void onBillingInitialized() {

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}	

	
}
