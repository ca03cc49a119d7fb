/*
 * Immutable pair of purchase flags, usually made through Builder: builder() returns a fresh
 * Builder, enablePendingPurchases() sets its flag, and build() checks that flag before creating
 * the options. Options made with the public constructor can still have pendingPurchasesEnabled
 * false.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PurchaseOptions {
    public final boolean pendingPurchasesEnabled;
    public final boolean subscriptionsEnabled;

    public PurchaseOptions(boolean pendingPurchasesEnabled, boolean subscriptionsEnabled) {
        this.pendingPurchasesEnabled = pendingPurchasesEnabled;
        this.subscriptionsEnabled = subscriptionsEnabled;
    }

    /**
     * The marker argument is ignored, and both flags go to the two-argument constructor unchanged.
     */
    public PurchaseOptions(boolean pendingPurchasesEnabled, boolean subscriptionsEnabled, DefaultConstructorMarker marker) {
        this(pendingPurchasesEnabled, subscriptionsEnabled);
    }

    public static Builder builder() {
        return new Builder(null);
    }

    public boolean getPendingPurchasesEnabled() {
        return this.pendingPurchasesEnabled;
    }

    public boolean getSubscriptionsEnabled() {
        return this.subscriptionsEnabled;
    }

    public static final class Builder {
        public boolean pendingPurchasesFlag;
        /**
         * Nothing in Builder sets this, so it stays false unless the field is assigned directly.
         */
        public boolean subscriptionsFlag;

        public Builder() {
        }

        public Builder(DefaultConstructorMarker marker) {
            this();
        }

        public PurchaseOptions build() {
            // build() throws unless enablePendingPurchases() was called, so built options always
            // have pendingPurchasesEnabled true.
            if (!this.pendingPurchasesFlag) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            // Passing the literal true matches the flag, since this line is reached only when
            // pendingPurchasesFlag is set.
            return new PurchaseOptions(true, this.subscriptionsFlag, null);
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesFlag = true;
            // Returning this lets calls chain, as in builder().enablePendingPurchases().build(). A
            // second call changes nothing.
            return this;
        }
    }
}
