// Stand-in for Play Billing's BillingClient (the billing service cannot run here): connects,
// describes the SKUs asked for, reports no purchase and answers every purchase flow unpaid (user
// cancelled). Only a test's own call to setPurchaseForTest makes it report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** No price is served here: every SKU shows this placeholder. */
    static final String PLACEHOLDER_PRICE = "price not available";

    private static Purchase testPurchase;
    private final PurchasesUpdatedListener purchaseListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /** For tests only: the purchase the next purchase flow and purchase queries report (null: none). */
    public static void setPurchaseForTest(String purchaseJson) {
        testPurchase = purchaseJson == null ? null : new Purchase(purchaseJson);
    }

    /**
     * The context is ignored; the library's builder keeps it to bind to the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * A no-op here, where the library's builder records the opt-in.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            JsonObject json = new JsonObject();
            json.addProperty("productId", sku);
            json.addProperty("type", params.type);
            json.addProperty("title", sku);
            json.addProperty("name", sku);
            json.addProperty("description", "");
            json.addProperty("price", PLACEHOLDER_PRICE);
            details.add(new SkuDetails(json.toString()));
        }
        handler.post(() -> listener.onSkuDetailsResponse(ok(), details));
    }

    /**
     * skuType is ignored: the test purchase is reported whatever type is asked for.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = purchases();
        handler.post(() -> listener.onQueryPurchasesResponse(ok(), purchases));
    }

    /**
     * Activity and params are ignored; no purchase screen is shown, unlike the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = purchases();
        BillingResult result = purchases.isEmpty()
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid: no billing service here")
                : ok();
        if (purchaseListener != null) {
            handler.post(() -> purchaseListener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases));
        }
        return result;
    }

    private static List<Purchase> purchases() {
        return testPurchase == null ? new ArrayList<>() : Collections.singletonList(testPurchase);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
