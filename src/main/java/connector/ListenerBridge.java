/*
 * The constructor stores the listener and the id and then registers with the SDK, so events start
 * arriving as soon as the bridge exists. onEvent passes each bundle on unchanged, together with
 * the fixed id.
 */
package connector;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsApi;

/** Forwards each event the measurement SDK logs to a component's listener, under the component's id. */
class ListenerBridge implements AppMeasurementSdk.OnEventListener {
    private final AnalyticsApi.EventListener listener;
    private final int id;

    ListenerBridge(AppMeasurementSdk sdk, AnalyticsApi.EventListener listener, int id) {
        this.listener = listener;
        this.id = id;
        // Registration comes last, after both fields are set, so an event that arrives early finds
        // them ready.
        sdk.registerOnMeasurementEventListener(this);
    }

    @Override
    public void onEvent(Bundle event) {
        listener.onEvent(id, event);
    }
}
