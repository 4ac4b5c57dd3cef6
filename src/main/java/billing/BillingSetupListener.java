package billing;

import com.android.billingclient.api.BillingResult;

/** Told when the connection to the billing service is set up. */
public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
