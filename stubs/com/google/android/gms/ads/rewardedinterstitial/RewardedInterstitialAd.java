package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for Google Mobile Ads' rewarded interstitial ad (play-services-ads, not served here).
 * There is no ad network: a load fails with "no fill", unless a test has called
 * {@link #serveOneAdForTest()}; then that one load succeeds. Showing the ad earns its reward at
 * once and then dismisses it.
 */
public class RewardedInterstitialAd {

    private static boolean adForTest;

    private FullScreenContentCallback callback;

    private RewardedInterstitialAd() {
    }

    /** Tests only: the next load gets an ad. */
    public static void serveOneAdForTest() {
        adForTest = true;
    }

    /**
     * Calls back before returning, unlike the library's network load, which answers later; the
     * context, ad unit ID and request are ignored.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        if (adForTest) {
            adForTest = false;
            loadCallback.onAdLoaded(new RewardedInterstitialAd());
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError("No ad to show."));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem() {
        });
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
