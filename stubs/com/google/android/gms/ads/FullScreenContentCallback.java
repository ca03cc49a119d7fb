package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen callback (play-services-ads, not served here).
 */
public abstract class FullScreenContentCallback {

    /**
     * Only dismissal is offered; the library also reports showing, show failures, impressions and
     * clicks.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
