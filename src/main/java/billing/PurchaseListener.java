package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * onPurchasesUpdated answers the query of the user's purchases; onPurchaseResult answers a
 * purchase flow.
 */
public interface PurchaseListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

    void onPurchaseResult(BillingResult billingResult, List<Purchase> purchases);
}
