package x;

import android.app.Activity;
import android.view.View;

/**
 * Donate button: buys the donation of 2, product "donate2".
 */
public class Donate2ClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;

    public Donate2ClickListener(BillingManager billing, Activity activity) {
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        billing.purchase(activity, "donate2");
    }
}
