package x;

import android.app.Activity;
import android.view.View;

/**
 * Donate button: buys the donation of 30, product "donate30".
 */
public class Donate30ClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;

    public Donate30ClickListener(BillingManager billing, Activity activity) {
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        billing.purchase(activity, "donate30");
    }
}
