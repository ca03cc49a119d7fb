/*
 * Fixes product id "donate30" and passes false on to DonateClickListener, like the other donate
 * buttons.
 */
package x;

import android.app.Activity;

/**
 * Donate button: buys the donation of 30, product "donate30".
 */
public class Donate30ClickListener extends DonateClickListener {

    public Donate30ClickListener(BillingManager billing, Activity activity) {
        super(billing, activity, "donate30", false);
    }
}
