package x;

import android.app.Activity;
import android.view.View;

/**
 * Donate button: buys the donation of 5, product "donate5".
 */
public class Donate5ClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;

    public Donate5ClickListener(BillingManager billing, Activity activity) {
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        billing.purchase(activity, "donate5");
    }
}
