// Stand-in for Play Billing's SkuDetails (the billing service cannot run here): holds the details'
// JSON.
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    /**
     * Parses nothing; the library's constructor throws on bad JSON.
     */
    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
