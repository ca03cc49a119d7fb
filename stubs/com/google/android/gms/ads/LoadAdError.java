package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error (play-services-ads, not served here).
 */
public class LoadAdError {

    private final String message;

    /**
     * Carries only a message; the library's error also has a code and a domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
