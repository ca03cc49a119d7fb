package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (play-services-ads, not served here).
 */
public class AdRequest {

    public static class Builder {

        /**
         * Always empty here; the library's builder also takes keywords and extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
