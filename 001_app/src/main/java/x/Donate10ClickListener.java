package x;

import android.app.Activity;
import android.view.View;

/**
 * Donate button: buys the donation of 10, product "donate10".
 */
public class Donate10ClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;

    public Donate10ClickListener(BillingManager billing, Activity activity) {
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        billing.purchase(activity, "donate10");
    }
}
