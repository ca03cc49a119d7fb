/*
 * Fixes the base donate button to the one-time product donate5, bought as a purchase and not a
 * subscription.
 */
package x;

import android.app.Activity;

/**
 * Donate button: buys the donation of 5, product "donate5".
 */
public class Donate5ClickListener extends DonateClickListener {

    public Donate5ClickListener(BillingManager billing, Activity activity) {
        super(billing, activity, "donate5", false);
    }
}
