/*
 * Fixes the base donate button to the product donate_abo, with the flag set so that a tap
 * subscribes instead of buying once.
 */
package x;

import android.app.Activity;

/**
 * Donate button: subscribes to a recurring donation, product "donate_abo".
 */
public class DonateAboClickListener extends DonateClickListener {

    public DonateAboClickListener(BillingManager billing, Activity activity) {
        super(billing, activity, "donate_abo", true);
    }
}
