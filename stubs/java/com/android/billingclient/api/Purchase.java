// Stand-in for Play Billing's Purchase (the billing service cannot run here): holds the purchase's
// JSON.
package com.android.billingclient.api;

public class Purchase {
    /** Purchase states as the client reports them (the JSON's purchaseState uses 0 for purchased). */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;

    /**
     * Takes no signature and parses nothing, unlike the library's constructor.
     */
    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
