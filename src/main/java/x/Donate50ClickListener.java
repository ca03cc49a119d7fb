/*
 * Fixes product id "donate50" and passes false on to DonateClickListener, like the other donate
 * buttons.
 */
package x;

import android.app.Activity;

/**
 * Donate button: buys the donation of 50, product "donate50".
 */
public class Donate50ClickListener extends DonateClickListener {

    public Donate50ClickListener(BillingManager billing, Activity activity) {
        super(billing, activity, "donate50", false);
    }
}
