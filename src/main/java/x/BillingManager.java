/*
 * Wraps one BillingProcessor and forwards each call to it unchanged, so the caller drives the
 * lifecycle. It must create the manager, call initialize before buying, route activity results
 * through handleActivityResult and call release when done. Purchase results and errors reach the
 * handler given at creation, not the return values.
 */
package x;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * The in-app billing of the lab and support screens, done by anjlab's BillingProcessor, which binds
 * the Play store's billing service. Where that service is missing, nothing is bought: purchase and
 * subscribe answer false. No purchase unlocks the full version (see util.DeviceCheck).
 */
public class BillingManager {

    /** The screen that hears of purchases and billing errors. */
    public interface IBillingHandler extends BillingProcessor.IBillingHandler {
    }

    private final BillingProcessor processor;

    private BillingManager(BillingProcessor processor) {
        this.processor = processor;
    }

    /** Binds nothing yet; initialize does. */
    public static BillingManager create(Activity activity, String licenseKey, IBillingHandler handler) {
        // The private constructor makes this the only way to build an instance. The processor is
        // created here but not yet initialized.
        return new BillingManager(BillingProcessor.newBillingProcessor(activity, licenseKey, handler));
    }

    public void initialize() {
        processor.initialize();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // True when the processor consumed the result as a billing one, so the caller can skip its
        // own handling.
        return processor.handleActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        processor.release();
    }

    /** A one-time product. */
    public boolean purchase(Activity activity, String productId) {
        return processor.purchase(activity, productId);
    }

    /** A subscription. */
    public boolean subscribe(Activity activity, String productId) {
        return processor.subscribe(activity, productId);
    }
}
