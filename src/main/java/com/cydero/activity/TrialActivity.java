/*
 * Offers a trial screen whose main button, depending on PurchaseHelper.isPurchased, either opens
 * the store page or loads and shows a rewarded interstitial ad; a second button always opens the
 * store page. When the ad grants a reward, the current time is stored under TRIAL_START_TIME and a
 * toast confirms it. Dismissing the ad closes the activity. The Mobile Ads SDK is initialized in
 * onCreate, before any ad can be requested.
 */
package com.cydero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.cydero.R;

import x.AppHelper;
import x.PurchaseHelper;

public class TrialActivity extends AppCompatActivity implements OnUserEarnedRewardListener {

    /**
     * Ad unit id passed to every rewarded ad load; being public and static, it is read fresh on
     * each loadRewardedAd call.
     */
    public static String rewardedAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        setContentView(R.layout.trial);

        MobileAds.initialize(this);

        MaterialButton testButton = (MaterialButton) findViewById(R.id.trialTest);
        // When isPurchased is false the hint is hidden and the button is relabelled and stripped
        // of its icon; the click handler checks the same flag again on every tap.
        if (!PurchaseHelper.isPurchased(this)) {
            findViewById(R.id.trialHint).setVisibility(View.GONE);
            testButton.setText(R.string.trial_expired);
            testButton.setIcon(null);
        }
        testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!PurchaseHelper.isPurchased(TrialActivity.this)) {
                    AppHelper.openUrl(TrialActivity.this, "https://play.google.com/store/apps/details?id=com.cydero.pro");
                } else {
                    loadRewardedAd();
                }
            }
        });

        findViewById(R.id.buyFullVersion).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppHelper.openUrl(TrialActivity.this, "https://play.google.com/store/apps/details?id=com.cydero.pro");
            }
        });

        AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        AppHelper.applyWindowSettings(this);
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each tap starts a new load, and the ad is shown as soon as it loads, with this activity
        // as the reward listener.
        RewardedInterstitialAd.load(this, rewardedAdUnitId,
                adRequest, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
						// Dismissal finishes the activity whether or not a reward was earned.
						finish();
                    }
                });
                rewardedAd.show(TrialActivity.this, TrialActivity.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load only shows the SDK's error message; tapping again retries.
                Toast.makeText(TrialActivity.this, loadAdError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Stores wall-clock milliseconds, so the recorded start follows the device clock.
        AppHelper.setLong(this, "TRIAL_START_TIME", System.currentTimeMillis());
        Toast.makeText(this, R.string.trial_started, Toast.LENGTH_SHORT).show();
    }
}
