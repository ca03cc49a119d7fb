package x;

import android.app.Activity;
import android.view.View;

/**
 * Donate button: subscribes to a recurring donation, product "donate_abo".
 */
public class DonateAboClickListener implements View.OnClickListener {

    private final BillingManager billing;
    private final Activity activity;

    public DonateAboClickListener(BillingManager billing, Activity activity) {
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        billing.subscribe(activity, "donate_abo");
    }
}
