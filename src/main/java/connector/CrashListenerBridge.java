/*
 * Like every ListenerBridge, it registers with the measurement SDK in its constructor, so creating
 * one is enough to start forwarding events tagged with ID.
 */
package connector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsApi;

/** Forwards each event the measurement SDK logs to the crash reporting listener (origins "crash" and "clx"), under id 2. */
public class CrashListenerBridge extends ListenerBridge {
    public static final int ID = 2;

    public CrashListenerBridge(AppMeasurementSdk sdk, AnalyticsApi.EventListener listener) {
        super(sdk, listener, ID);
    }
}
