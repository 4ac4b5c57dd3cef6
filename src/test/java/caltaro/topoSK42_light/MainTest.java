/*
 * Robolectric tests of the main screen. They cover which buttons, ads and point limits the free
 * and full versions get, how list mode opens screens, how a stored subscription record decides the
 * version while offline, and how the billing flow writes a record. The helpers fake the network,
 * grant permissions, store the window mode, build Main and drain the main looper, and open builds
 * whatever activity Main last started. The static version flags and the test purchase are reset
 * before each test so that one test's purchase cannot carry into the next.
 */
package caltaro.topoSK42_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Seconds in a day. Record start and end times are in seconds, so purchase times multiply by
     * 1000 to get milliseconds.
     */
    private static final long DAY = 86400;
    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackDatabase db = new TrackDatabase(app);

    @Before
    public void freeVersion() {
        Main.fullVersion = Main.subscribeRequested = false;
        Trg0.maxPoints = 4;
        BillingClient.setPurchaseForTest(null);
        db.createSubscriptionTable();
    }

    static void idle() {
        // Runs every task already posted to the main looper, such as callbacks queued while an
        // activity starts or after a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * OFFLINE is not a transport number; network maps it to no active network at all.
     */
    static final int WIFI = NetworkCapabilities.TRANSPORT_WIFI, MOBILE = NetworkCapabilities.TRANSPORT_CELLULAR, OFFLINE = -1;

    /** The active network: Wi-Fi or mobile with internet access, or none. */
    static void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_MOBILE and TYPE_WIFI have the numbers of TRANSPORT_CELLULAR and TRANSPORT_WIFI
        shadowOf(cm).setActiveNetworkInfo(transport == OFFLINE ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, transport, 0, true, true));
        // Internet capability is added to the active network's shadow capabilities, so code that
        // asks for NET_CAPABILITY_INTERNET sees a usable connection.
        if (transport != OFFLINE) shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    static Main start(int transport, String winMode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(transport);
        // commit, unlike apply, writes the mode before the activity is built, so onCreate reads
        // it. As the tests below show, "0" gives the button screen and "1" the expandable list.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MainWinMode", winMode).commit();
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return m;
    }

    static Activity open(Activity from) {
        // The caller must have started an activity first, or there is no intent to read.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * adVisibility depends on the case: VISIBLE when online, GONE for the offline expired record.
     */
    private void assertFree(Main m, int adVisibility) {
        assertFalse(Main.fullVersion);
        assertEquals(4, Trg0.maxPoints);
        for (int id : new int[] {R.id.button5, R.id.button6, R.id.button10, R.id.button11}) assertFalse(m.findViewById(id).isEnabled());
        assertEquals(adVisibility, m.findViewById(R.id.main_btMod_ContAdMob).getVisibility());
    }

    private void assertFull(Main m) {
        assertEquals(250, Trg0.maxPoints);
        for (int id : new int[] {R.id.button5, R.id.button6, R.id.button10, R.id.button11}) assertTrue(m.findViewById(id).isEnabled());
        assertEquals(View.GONE, m.findViewById(R.id.main_btMod_ContAdMob).getVisibility());
        assertEquals(m.getString(R.string.my_app_name2), m.getTitle().toString());
    }

    private void subscribe(long start, long end) {
        // Stores a record for the monthly subscription sku, with start and end in seconds; only
        // the two times differ between tests.
        db.saveSubscription("subscr1month_topo_sk42", "", "", start, end, "token", "", 0);
    }

    @Test
    public void buttonsOpenScreensAndFreeVersionIsLocked() {
        Main m = start(WIFI, "0");
        assertFree(m, View.VISIBLE);
        assertTrue(m.findViewById(R.id.btSubscrToFull).isEnabled()); // billing started
        assertEquals("Advertisement", ((TextView) m.findViewById(R.id.main_adView1)).getText().toString());
        m.findViewById(R.id.button3).performClick();
        assertEquals(m.getString(R.string.lab_trg3), open(m).getTitle().toString());
    }

    @Test
    public void listModeOpensScreensAndAnswersLockedEntriesWithToast() {
        Main m = start(WIFI, "1");
        ExpandableListView list = m.findViewById(R.id.elvMain);
        assertNull(m.findViewById(R.id.button0));
        // Group 0 stays collapsed at flat position 0 and group 1's header is at 1, so its children
        // start at 2: child 4 is at 6 and child 5 at 7.
        list.expandGroup(1);
        list.performItemClick(null, 6, 0); // group 1, child 4: Astro
        assertEquals(m.getString(R.string.EnabledInFullVer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
        list.performItemClick(null, 7, 0); // group 1, child 5
        assertEquals(Trg8_CardList.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // Position 0 is group 0's header; the screen it starts receives an empty X_to_List extra.
        list.performItemClick(null, 0, 0);
        assertEquals("", shadowOf(m).getNextStartedActivity().getStringExtra("X_to_List"));
    }

    @Test
    public void offlineUnexpiredRecordUnlocksFullVersionScreens() {
        long now = System.currentTimeMillis() / 1000;
        subscribe(now - DAY, now + DAY);
        Main m = start(OFFLINE, "0");
        // With no network, an unexpired record alone hides the subscribe button and turns the
        // version full.
        assertEquals(View.GONE, m.findViewById(R.id.btSubscrToFull).getVisibility());
        assertFull(m);
        int[] buttons = {R.id.button3, R.id.button5, R.id.button6, R.id.button8, R.id.button10};
        int[] titles = {R.string.lab_trg3, R.string.lab_trg5, R.string.lab_trg6, R.string.lab_trg8, R.string.lab_trg10};
        for (int i = 0; i < buttons.length; i++) {
            m.findViewById(buttons[i]).performClick();
            assertEquals(m.getString(titles[i]), open(m).getTitle().toString());
        }
    }

    @Test
    public void offlineExpiredRecordStaysFreeWithoutAds() {
        long now = System.currentTimeMillis() / 1000;
        // This record ended one second before now; offline, Main stays free and shows no ads.
        subscribe(now - 40 * DAY, now - 1);
        Main m = start(OFFLINE, "0");
        assertFree(m, View.GONE);
    }

    @Test
    public void subscriptionFlowIsUnpaidUntilTheTestSetsAPurchase() {
        Main m = start(MOBILE, "0");
        m.findViewById(R.id.btSubscrToFull).performClick();
        IntentForResult call = shadowOf(m).getNextStartedActivityForResult();
        // The subscribe screen is built from the same intent Main started for a result, so its
        // result can be handed back further down.
        Activity_Subscrube s = Robolectric.buildActivity(Activity_Subscrube.class, call.intent).setup().get();
        LinearLayout rows = s.findViewById(R.id.Sbscr_InL);
        assertEquals(3, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals(BillingManager.subscriptionSkus[1], ((TextView) row.findViewById(R.id.SubscrName)).getText().toString());
        // With no test purchase set, the flow buys nothing: no request flag and no active record.
        row.findViewById(R.id.SubscrPerform).performClick();
        idle();
        assertFalse(Main.subscribeRequested);
        assertFalse(db.isSubscriptionActive());

        BillingClient.setPurchaseForTest(purchase(BillingManager.subscriptionSkus[1], System.currentTimeMillis()));
        row.findViewById(R.id.SubscrPerform).performClick();
        idle();
        assertTrue(db.isSubscriptionActive());
        // Returns the subscribe screen's result to Main as its activity result; after idling, Main
        // shows the full version.
        shadowOf(m).receiveResult(call.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        idle();
        assertFull(m);
    }

    @Test
    public void subscriptionLastsItsMonths() {
        Main m = start(WIFI, "0");
        // Each case is {sku index, days since purchase, expected active}. Every sku is checked
        // just inside and just past the end of its term; for example, sku 0 is active 30 days on
        // and lapsed at 32.
        Object[][] cases = {{0, 30, true}, {0, 32, false}, {1, 70, true}, {1, 94, false}, {2, 150, true}, {2, 187, false}};
        for (Object[] c : cases) {
            // Cleared for each case, or an earlier active record would make later cases pass.
            db.clearSubscriptions();
            String sku = BillingManager.subscriptionSkus[(int) c[0]];
            // (int) c[1] * DAY is long arithmetic, so 187 days × 86400 × 1000 ms (about 16
            // billion) does not overflow int.
            BillingClient.setPurchaseForTest(purchase(sku, System.currentTimeMillis() - (int) c[1] * DAY * 1000));
            // Launched straight on the billing client with null parameters, skipping the subscribe
            // screen; the purchase it reports is the one set just above.
            BillingManager.billingClient.launchBillingFlow(m, null);
            idle();
            assertEquals(sku + " " + c[1], c[2], db.isSubscriptionActive());
        }
    }

    private static String purchase(String sku, long timeMs) {
        // The purchase as JSON: the given sku, purchaseState 0, purchaseTime in milliseconds and
        // token t.
        return "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseTime\":" + timeMs + ",\"purchaseToken\":\"t\"}";
    }
}
