/*
 * Runs one product query for a billing client as a Callable and reports every outcome through the
 * listener; call always returns null. There are two early exits, each passing a reason, the value
 * 9 and a preset result to BillingClientImpl.X, then giving the listener that result with
 * zzbt.zzk() as the list. The first applies when U returns false for the 30000 argument, the
 * second when the product type is empty. Otherwise W runs the query with the type, false and 9.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class ProductQueryTask implements Callable {
    public final ProductQueryListener listener;
    public final BillingClientImpl client;
    public final String productType;

    public ProductQueryTask(BillingClientImpl billingClientImpl, ProductQueryListener productQueryListener, String productType, boolean flag) {
        this.listener = productQueryListener;
        this.productType = productType;
        // The client must be non-null; a null client fails here with NullPointerException, before
        // the task is ever called.
        Objects.requireNonNull(billingClientImpl);
        client = billingClientImpl;
    }

    @Override
    public final Object call() {
        if (!BillingClientImpl.U(client, 30000L)) {
            zzie reason = zzie.SERVICE_CONNECTION_NOT_READY;
            com.android.billingclient.api.a result = com.android.billingclient.api.b.j;
            BillingClientImpl.X(client, reason, 9, result);
            listener.onResult(result, zzbt.zzk());
            return null;
        }
        String type = productType;
        // TextUtils.isEmpty is true for both null and "", so a null product type also takes this
        // exit.
        if (TextUtils.isEmpty(type)) {
            zzc.zzn("BillingClient", "Please provide a valid product type.");
            zzie reason = zzie.EMPTY_PRODUCT_TYPE;
            com.android.billingclient.api.a result = com.android.billingclient.api.b.e;
            BillingClientImpl.X(client, reason, 9, result);
            listener.onResult(result, zzbt.zzk());
            return null;
        }
        QueryResult queryResult = BillingClientImpl.W(client, type, false, 9);
        // Null items are replaced with zzbt.zzk() before reaching the listener, while the query's
        // own result is passed through unchanged.
        if (queryResult.getItems() != null) {
            listener.onResult(queryResult.getResult(), queryResult.getItems());
        } else {
            listener.onResult(queryResult.getResult(), zzbt.zzk());
        }
        return null;
    }
}
