package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' reward (play-services-ads, not served here); the app reads
 * nothing from it.
 */
public interface RewardItem {
}
