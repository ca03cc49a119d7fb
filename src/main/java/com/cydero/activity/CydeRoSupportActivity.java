/*
 * Shows the support layout with the same six donate buttons as the lab screen, wired through a
 * BillingManager that is created and initialized in onCreate and released in onDestroy. Activity
 * results go to billing first, and the purchase callbacks are empty.
 */
package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.cydero.R;

import x.AppHelper;
import x.BillingManager;

public class CydeRoSupportActivity extends AppCompatActivity implements BillingManager.IBillingHandler {

	
	/**
	 * Set in onCreate; onActivityResult uses it without a null check.
	 */
	public BillingManager billing;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (!billing.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppHelper.applyTheme(this);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

		super.onCreate(savedInstanceState);

		// The manager is created before the layout exists, but the buttons are bound only after
		// setContentView, because the binder searches the inflated views.
		billing = BillingManager.create(this, AppHelper.getLicenseKey(), this);
		billing.initialize();

		setContentView(R.layout.support);

		AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
		AppHelper.applyWindowSettings(this);

        // R.layout.support must contain all six donate button ids the binder looks up.
        CydeRoLabActivity.bindDonateButtons(this, billing);
		
	}

	@Override
	public void onDestroy(){
		// Guards against destruction before onCreate created the manager.
		if (billing!=null)
			billing.release();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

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


	/**
	 * Empty callbacks: a finished or failed donation changes nothing on this screen.
	 */
	@Override
	public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	public void onBillingError(int errorCode, @Nullable Throwable error) {
	}

	@Override
	public void onBillingInitialized() {

	}
}
