/*
 * Fixes product id "donate2" and passes false on to DonateClickListener, like the other donate
 * buttons.
 */
package x;

import android.app.Activity;

/**
 * Donate button: buys the donation of 2, product "donate2".
 */
public class Donate2ClickListener extends DonateClickListener {

    public Donate2ClickListener(BillingManager billing, Activity activity) {
        super(billing, activity, "donate2", false);
    }
}
