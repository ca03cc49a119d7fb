package x;

import android.app.Activity;
import android.view.View;

/**
 * Donate button: buys the donation of 50, product "donate50".
 */
public class Donate50ClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;

    public Donate50ClickListener(BillingManager billing, Activity activity) {
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        billing.purchase(activity, "donate50");
    }
}
