/*
 * Manages subscription billing through the Play Billing client and reports the results to a
 * BillingListener. startConnection builds the shared static billingClient with this object as
 * purchase listener and connects it. When setup finishes, it queries subscription details and the
 * user's existing purchases. Each response is parsed from its raw JSON into SkuRecord or
 * PurchaseRecord and passed to the listener as type 1 (details) or type 2 (purchases). A completed
 * purchase is written to TrackDatabase with a computed end time. setListener should be called
 * before startConnection, because both query callbacks call the listener directly.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import annotations.JsonField;
import json.JsonParser;

public class BillingManager implements SkuDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener, BillingClientStateListener {
    Context context;
    public interface BillingListener {
        void onResult(int type, int cod, String message);  // 1 - load prices OK, 2 - load Purchases
    }
    /**
     * Product ids queried as SUBS. Their order matters: onPurchasesUpdated picks the duration by
     * index, with 1 meaning three months, 2 meaning six months, and anything else one month.
     */
    public static final String[] subscriptionSkus = new String[]{
            "subscr1month_topo_sk42","subscr3month_topo_sk42","subscr6month_topo_sk42"
    };
    List<String> skuList;

    /**
     * Cleared and refilled only on an OK, non-empty details response, so a failed or empty
     * response keeps the entries already loaded.
     */
    public List<SkuRecord> skuDetailsList = new ArrayList<>();
    public List<PurchaseRecord> purchaseList = new ArrayList<>();
    String logTag = "my app Billing";
    /**
     * Static, so it is shared by all instances. Each startConnection call replaces it.
     */
    public static BillingClient billingClient;

    private BillingListener listener;


    BillingManager(Context cntx){
        context=cntx;
        instance=this;
    }

    /**
     * Set by the constructor, so the most recently constructed manager is the one that receives
     * the query callbacks started in onBillingSetupFinished.
     */
    static BillingManager instance;

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        int resultCode = billingResult.getResponseCode();
        String resultMessage= billingResult.getDebugMessage();

        // Only an OK response with at least one purchase touches purchaseList and the listener.
        // Any other result is logged at most, and the previous list stays.
        if (resultCode==BillingClient.BillingResponseCode.OK) {
            if (purchases != null && !purchases.isEmpty()) {
                Log.e(logTag, "user has Subscriptions: - " + purchases.size()  );

                purchaseList.clear();
                JsonParser jsParser = new JsonParser();
                for (Purchase sku : purchases) {
                    // The raw purchase JSON is mapped through the JsonField annotations. A
                    // purchase whose JSON cannot be parsed comes back null and is skipped.
                    PurchaseRecord record = jsParser.fromJson(sku.getOriginalJson(), PurchaseRecord.class);
                    if (record != null && record.purchaseState!=Purchase.PurchaseState.PURCHASED) {
                        purchaseList.add(record);
                    }
                }
                if (purchaseList!=null) {
                    listener.onResult(2,purchaseList.size(),"Получен список Подписок/Покупок User-a");
                } else{
                    listener.onResult(2, 0, "user has't Subscriptions");
                }

            } else {
                Log.e(logTag, "user has't : Purchases");

            }
        }
    }
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuList1) {

        int resultCode = billingResult.getResponseCode();
        String resultMessage= billingResult.getDebugMessage();
        if (resultCode != BillingClient.BillingResponseCode.OK) {
            Log.e(logTag, "Sku Details Response: " + resultCode + " " + resultMessage);
        } else {
            if (skuList1 != null && !skuList1.isEmpty()) {
                Log.e(logTag, "App has Subscriptions: - " + skuList1.size()  );
                skuDetailsList.clear();
                JsonParser jsParser = new JsonParser();
                for (SkuDetails sku : skuList1) {
                    // Same mapping for details. Entries that fail to parse are dropped, so the
                    // count below can be smaller than skuList1.size().
                    SkuRecord record=jsParser.fromJson(sku.getOriginalJson(),SkuRecord.class);
                    if (record!=null) {
                        skuDetailsList.add(record);
                    }
                }
                
                listener.onResult(1,skuDetailsList.size(),"Получен список возм.Подписок/Покупок");
            } else {
                Log.i(logTag, "Sku Details Response cod: "+resultCode+" no SKU in app");

            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {

        int resultCode = billingResult.getResponseCode();
        String resultMessage= billingResult.getDebugMessage();
        Log.e("Activity_Subscrube","user done Purchase");
        if (purchaseList != null && ! purchaseList.isEmpty() ) {
            JsonParser jsParser = new JsonParser();
            // Only the first purchase in the update is read and stored.
            PurchaseRecord purchase=jsParser.fromJson(purchaseList.get(0).getOriginalJson(),PurchaseRecord.class);

            // One month is 31 days in seconds, which is 2,678,400. Three months gives 8,035,200
            // and six months gives 16,070,400.
            long endTime=31*24*60*60L;// for 1 month
            if( purchase!=null &&  purchase.productId.equals( subscriptionSkus[1]) )
                endTime=endTime*3;   // 3month subscribe
            if (purchase!=null &&  purchase.productId.equals(subscriptionSkus[2]) )
                endTime=endTime*6;   // 6month subscribe

            TrackDatabase mDBH=new TrackDatabase(context);
            // purchaseTime is in milliseconds and is divided by 1000 to get seconds. For example,
            // a purchaseTime of 1,000,000,000,000 ms with a one-month product stores a start of
            // 1,000,000,000 and an end of 1,002,678,400.
            mDBH.saveSubscription(purchase.productId, "",
                "", purchase.purchaseTime / 1000L, purchase.purchaseTime / 1000L + endTime,
                purchase.purchaseToken,purchase.developerPayload,purchase.purchaseState);
            // Raised only after the subscription row is saved.
            Main.subscribeRequested = true;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int resultCode = billingResult.getResponseCode();
        String resultMessage= billingResult.getDebugMessage();
        Log.e(logTag, "onBillingSetupFinished: "+resultCode+ " "+resultMessage);
        // The params are rebuilt on every setup callback and always ask for all three ids as
        // subscriptions.
        skuList = Arrays.asList(subscriptionSkus);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();

        if (resultCode== BillingClient.BillingResponseCode.OK) {
            // Both queries are asynchronous and report back through the static instance, so their
            // callbacks may arrive in either order.
            billingClient.querySkuDetailsAsync(params, instance);
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, instance);
        }
    }
    @Override
    public void onBillingServiceDisconnected() {
    }

    public void release() {
    }

    public void startConnection() {
        try {
            // Builds a new client on every call, with pending purchases enabled and this object as
            // PurchasesUpdatedListener. A failure while building or connecting is only logged.
            billingClient=BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(this);
        }
        catch (Exception e){
            Log.e(logTag, "Error 1 Billing"+e.toString());
        }
    }

    /**
     * Target of the details JSON. status is not mapped from JSON and stays empty unless set
     * elsewhere.
     */
    static class SkuRecord {
        @JsonField("productId")
        public String productId;
        @JsonField("description")
        public String description;
        @JsonField("title")
        public String title;
        @JsonField("price")
        public String price;
        @JsonField("price_currency_code")
        public String priceCurrencyCode;
        @JsonField("name")
        public String name;
        public String status = "";

        public String getProductId(){
            return productId;
        }
    }

    /**
     * Target of the purchase JSON. purchaseTime is in milliseconds, and purchaseState is compared
     * with Purchase.PurchaseState values.
     */
    class PurchaseRecord {
        @JsonField("productId")
        public String productId;
        @JsonField("developerPayload")
        String developerPayload;
        @JsonField("purchaseToken")
        String purchaseToken;
        @JsonField("purchaseState")
        int purchaseState;
        @JsonField("purchaseTime")
        long purchaseTime;
    }
    /**
     * True once at least one details record has been parsed.
     */
    boolean hasSkuDetails(){
        return (skuDetailsList!=null && !skuDetailsList.isEmpty()) ;
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }
}
