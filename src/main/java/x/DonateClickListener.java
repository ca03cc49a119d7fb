/*
 * Turns a tap into a billing call. The four values given at construction never change, and each
 * tap passes the activity and the product id to BillingManager.
 */
package x;

import android.app.Activity;
import android.view.View;

/**
 * A donate button: buys its product through the billing manager, or subscribes to it.
 */
public class DonateClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;
    private final String productId;
    /**
     * Fixed at construction: true sends every tap to subscribe, false sends it to purchase.
     */
    private final boolean subscription;

    public DonateClickListener(BillingManager billing, Activity activity, String productId, boolean subscription) {
        this.billing = billing;
        this.activity = activity;
        this.productId = productId;
        this.subscription = subscription;
    }

    @Override
    public void onClick(View view) {
        if (subscription) {
            billing.subscribe(activity, productId);
        } else {
            billing.purchase(activity, productId);
        }
    }
}
