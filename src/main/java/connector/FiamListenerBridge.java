/*
 * Registers with the measurement SDK in its constructor, so creating one is enough to start
 * forwarding events tagged with ID.
 */
package connector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsApi;

/** Forwards each event the measurement SDK logs to the in-app messaging listener (origin "fiam"), under id 1. */
public class FiamListenerBridge extends ListenerBridge {
    public static final int ID = 1;

    public FiamListenerBridge(AppMeasurementSdk sdk, AnalyticsApi.EventListener listener) {
        super(sdk, listener, ID);
    }
}
