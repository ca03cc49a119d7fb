package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (play-services-ads, not served here): the members the app calls.
 * There is no ad network; see RewardedInterstitialAd.
 */
public class MobileAds {

    /**
     * Does nothing here, while the library's initialize starts the Mobile Ads SDK.
     */
    public static void initialize(Context context) {
    }
}
