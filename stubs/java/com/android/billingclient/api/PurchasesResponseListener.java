// Stand-in for Play Billing's PurchasesResponseListener (the billing service cannot run here): told
// the answer to a query of the user's purchases.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
