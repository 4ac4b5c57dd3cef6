/*
 * Drives AnalyticsImpl under Robolectric against a real FirebaseApp and asserts on what reaches
 * the measurement SDK: its events list, userProperties map and dataCollectionEnabled flag. Every
 * helper goes through analytics(), so the singleton exists, built with the shared Bus, before any
 * SDK state is read. The checks cover how events are tagged or refused, how listeners are bridged
 * per component, and how the data-collection setting is passed on.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.google.android.gms.internal.measurement.zzag;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Subscriber;
import connector.CrashListenerBridge;
import connector.FiamListenerBridge;
import events.EventSubscriber;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsImplTest {
    /** The caller's event bus; the singleton keeps the first one it gets. */
    private static final Bus BUS = new Bus();

    /** The caller's default Firebase app, data collection off by default; made once per process. */
    private static FirebaseApp firebaseApp() {
        // An app that is already initialised is reused, so the options and the false default below
        // apply only on the first call.
        List<FirebaseApp> apps = FirebaseApp.getApps(RuntimeEnvironment.getApplication());
        if (!apps.isEmpty()) {
            return apps.get(0);
        }
        FirebaseApp app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(),
                new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build());
        app.setDataCollectionDefaultEnabled(false);
        return app;
    }

    private static AnalyticsImpl analytics() {
        // The cast exposes listeners, the map that the registration test inspects.
        return (AnalyticsImpl) AnalyticsImpl.getInstance(firebaseApp(), RuntimeEnvironment.getApplication(), BUS);
    }

    private static AppMeasurementSdk sdk() {
        // Called only for its side effect: the analytics singleton must exist before the
        // measurement instance is fetched.
        analytics();
        return zzag.zza(RuntimeEnvironment.getApplication(), null, null, null, null).zza();
    }

    private static Bundle lastEvent() {
        List<Bundle> events = sdk().events;
        // The newest event is the last element of the list.
        return events.get(events.size() - 1);
    }

    @Test
    public void logsAnAllowedEventTaggedWithItsOrigin() {
        analytics().logEvent("fiam", "fiam_impression", null);
        Bundle event = lastEvent();
        // The origin appears twice: on the event, and as the _o parameter inside its params
        // bundle.
        assertEquals("fiam", event.getString("origin"));
        assertEquals("fiam_impression", event.getString("name"));
        assertEquals("fiam", event.getBundle("params").getString("_o"));
    }

    @Test
    public void dropsEventsAndPropertiesTheRulesRefuse() {
        Bundle reservedParam = new Bundle();
        reservedParam.putString("_r", "1");
        // Counting first means the four refused calls can be checked by the size staying the same.
        int logged = sdk().events.size();
        analytics().logEvent("auto", "open", null); // origin the SDK keeps for itself
        analytics().logEvent("fcm", "_open", null); // name reserved for the SDK
        analytics().logEvent("fcm", "open", reservedParam); // parameter reserved for the SDK
        analytics().logEvent("crash", "fiam_impression", null); // another component's event
        assertEquals(logged, sdk().events.size());

        // A permitted pairing logs normally, which shows the count above stayed the same because
        // of the rules and not because nothing is logged.
        analytics().logEvent("clx", "clx_crash", null);
        assertEquals("clx_crash", lastEvent().getString("name"));

        analytics().setUserProperty("fiam", "tier", "gold");
        analytics().setUserProperty("app", "plan", "full");
        analytics().setUserProperty("fiam", "_plan", "full");
        // Only the first of the three properties reaches the SDK; the second differs from it in
        // origin, the third in its underscore-prefixed name.
        assertEquals(Map.of("tier", "gold"), sdk().userProperties);
    }

    @Test
    public void registersEachComponentOnceThroughItsBridge() {
        List<String> heard = new ArrayList<>();
        AnalyticsApi.EventListener fiam = (id, extras) -> heard.add("fiam " + id + " " + extras.getString("name"));
        AnalyticsApi.EventListener crash = (id, extras) -> heard.add("crash " + id + " " + extras.getString("name"));
        assertNotNull(analytics().registerListener("fiam", fiam));
        assertNotNull(analytics().registerListener("crash", crash));
        // One listener may sit behind two origins; each origin gets its own bridge.
        assertNotNull(analytics().registerListener("clx", crash));
        assertNull(analytics().registerListener("fiam", fiam)); // twice
        assertNull(analytics().registerListener("fcm", fiam)); // no bridge for it
        assertNull(analytics().registerListener("auto", fiam)); // refused origin
        assertTrue(analytics().listeners.get("fiam") instanceof FiamListenerBridge);
        assertTrue(analytics().listeners.get("crash") instanceof CrashListenerBridge);
        assertTrue(analytics().listeners.get("clx") instanceof CrashListenerBridge);
        assertFalse(analytics().listeners.containsKey("fcm"));

        analytics().logEvent("fcm", "open", null);
        // One fcm event reaches every bridge. The fiam listener hears id 1, and the crash listener
        // hears id 2 twice: once through the crash bridge and once through the clx bridge.
        assertEquals(List.of("fiam 1 open", "crash 2 open", "crash 2 open"), heard);
    }

    @Test
    public void passesTheDataCollectionDefaultAndItsChangesToTheSdk() {
        assertTrue(firebaseApp().isDefaultApp());
        // The value starts false because of the default set when the app was made, and flipping it
        // on the app must reach the SDK with no further call.
        assertFalse(sdk().dataCollectionEnabled);
        firebaseApp().setDataCollectionDefaultEnabled(true);
        assertTrue(sdk().dataCollectionEnabled);
    }

    /** Hands each subscription on to the Firebase app's own event bus. */
    private static final class Bus implements EventSubscriber {
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, Handler<T> handler) {
            // Unwraps each Firebase event's payload into this package's Event, so the handler
            // never sees the Firebase type.
            firebaseApp().get(Subscriber.class).subscribe(type, executor, event -> handler.handle(new Event<>(event.getPayload())));
        }
    }
}
