/*
 * Fixes product id "donate10" and passes false on to DonateClickListener, like the other donate
 * buttons.
 */
package x;

import android.app.Activity;

/**
 * Donate button: buys the donation of 10, product "donate10".
 */
public class Donate10ClickListener extends DonateClickListener {

    public Donate10ClickListener(BillingManager billing, Activity activity) {
        super(billing, activity, "donate10", false);
    }
}
