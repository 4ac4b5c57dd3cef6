/*
 * Builds one row per entry of Main.billing.skuDetailsList, showing its name and its price joined
 * to its status, with a buy button tagged with the row index. A tap reads that entry's product id
 * and asks the billing client for the subscription's details, with this activity as the listener.
 * When the reply is OK and not empty, the purchase flow for its first entry is posted to the main
 * thread. The background colour follows Main.colorScheme.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the subscriptions held in Main.billing.skuDetailsList. Each row's button starts a
 * purchase for its entry, and this activity also receives the details reply as
 * SkuDetailsResponseListener.
 */
public class Activity_Subscrube extends Activity implements View.OnClickListener, SkuDetailsResponseListener {

    LinearLayout contentLayout;
    ScrollView mainScroll;
    Intent launchIntent;
    Activity_Subscrube activity;
    /**
     * Product id of the most recently tapped row; it starts empty and each handled click
     * overwrites it.
     */
    private String selectedSku = "";

    private void measureDisplay() {
        int disWidth, disHeight;
        Point size = new Point();
        WindowManager wm = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            disWidth = size.x;
            disHeight = size.y;
        }
        else
        {
            Display display = wm.getDefaultDisplay();
            disWidth = display.getWidth();
            disHeight = display.getHeight();
        }
    }
    /**
     * Scheme 0 uses Main.backgroundColor, 1 a translucent blue (alpha 130 of 255), and 2
     * transparent; any other value keeps the layout's own background. mainScroll must already be
     * set, or this throws a NullPointerException.
     */
    private void applyBackground() {
        switch (Main.colorScheme) {
            case 0:
                mainScroll.setBackgroundColor(Main.backgroundColor);
                break;
            case 1:
                mainScroll.setBackgroundColor( Color.argb(130,0,0,255));
                break;
            case 2:
                mainScroll.setBackgroundColor( Color.TRANSPARENT);
                break;
        }
        return;
    }

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrube);

        setTitle (getString(R.string.SubscrToFull));

        measureDisplay();
        activity = this;

        mainScroll = findViewById(R.id.Sbscr_ML);
        contentLayout = findViewById(R.id.Sbscr_InL);

       // Must come after mainScroll is found above, since applyBackground paints it.
       applyBackground();

        launchIntent = getIntent();
        // The result is set before any purchase, so leaving this screen returns RESULT_OK with the
        // launch intent whether or not anything was bought.
        setResult(RESULT_OK,launchIntent);
        for (int i = 0; i < Main.billing.skuDetailsList.size(); i++) {
            View _view = getLayoutInflater().inflate(R.layout.content_1subscr,null, false);
            contentLayout.addView(_view);
            TextView tvName =  _view.findViewById(R.id.SubscrName);
            tvName.setText(Main.billing.skuDetailsList.get(i).name);
            tvName.setPadding(0,20,0,20);
            tvName.setTextSize(16);
            TextView tvDesc = _view.findViewById(R.id.SubscrDiscr);
            tvDesc.setText(Main.billing.skuDetailsList.get(i).description);
            // The description is filled in but hidden, so it takes no space in the row.
            tvDesc.setVisibility(View.GONE);
            TextView tv =  _view.findViewById(R.id.SubscrPriceStatus);
            tv.setPadding(0,20,0,20);
            tv.setTextSize(16);
            // Price and status are joined with no separator between them.
            tv.setText(Main.billing.skuDetailsList.get(i).price
                       + Main.billing.skuDetailsList.get(i).status);
            Button b =  _view.findViewById(R.id.SubscrPerform);
            // onClick reads this index back to find the entry, so the list must keep its order
            // while the screen is open, or a button starts the purchase of another entry.
            b.setTag(i);
            b.setOnClickListener(this);
            // Only large screens override the button height and text size; other screens keep the
            // layout's values.
            if (Main.isLargeScreen) {
                b.getLayoutParams().height = Main.buttonHeight;
                b.setTextSize(Main.buttonTextSize);
            }

        }
    }
    @Override
    public void onClick(View v) {
        // Only the row buttons are handled; clicks from any other view do nothing.
        if ((v.getId() == R.id.SubscrPerform)) {
            // The tag is the boxed loop index set in onCreate, and the cast unboxes it.
            int n = (int) v.getTag();

            Log.e("Try subscription", String.format("sku %d %s",n,Main.billing.skuDetailsList.get(n).getProductId()));
            // ========= Try subscription   ============
            try {
                if ((Main.billing == null) || (Main.billing.skuDetailsList == null)
                        || (n >= Main.billing.skuDetailsList.size())) {
                }
                else {

                    // Only the product id is kept; the full SkuDetails needed for the purchase
                    // come from the query below.
                    selectedSku = Main.billing.skuDetailsList.get(n).getProductId();
                    // Query the purchase async

                    // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                    // Специфицируем какой запрос. Inapp или Subs.
                    List<String> skuList = new ArrayList<String>();
                    skuList.add(selectedSku);
                    // The query names one subscription-type sku, and its reply arrives in
                    // onSkuDetailsResponse.
                    SkuDetailsParams.Builder queryParams = SkuDetailsParams.newBuilder()
                            .setSkusList(skuList)
                            .setType(BillingClient.SkuType.SUBS);
                    // Проверим что инициализация завершена нормально.
                    if (BillingManager.billingClient != null) {


// Запрос к Google
                        Main.billing.billingClient.querySkuDetailsAsync(queryParams.build(), this);
                    }
                }
            } catch(Exception e){
                // Any exception while building or sending the query is logged and dropped, so no
                // purchase starts and the screen stays open.
                android.util.Log.e("Err2.Billing", e.toString());
            }

        }
       return;
    }

    //------------ обратный вызов запроса деталей подписки. сюда приходим из запроса к Google
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Every code other than OK is logged with its debug message, and no purchase starts.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                break;
            default:
                // Handle any other error codes.
                android.util.Log.e("Do Subscribe", "Sku Details Response: " + responseCode + " " + debugMessage);
                return;
        }
        // Process the result. Запускаем покупку по первой записи
        if ((skuDetailsList != null) && (!skuDetailsList.isEmpty())) {
            // Only the first returned entry is used, because the query asked for a single sku. A
            // null or empty list starts nothing.
            final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsList.get(0))
                    .build();
            // Posted to the main looper so that launchBillingFlow runs on the UI thread, whatever
            // thread delivers this reply.
            new Handler(Looper.getMainLooper()).post( new Runnable() {
                @Override
                public void run() {

                    // Uses the activity field, because inside the Runnable `this` is the Runnable
                    // itself.
                    Main.billing.billingClient.launchBillingFlow(activity,flowParams);
                }
            });
        }

    }
}
