package connector;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsApi;

/**
 * Forwards each event the measurement SDK logs to the in-app messaging listener
 * (origin "fiam"), under id 1.
 */
public class FiamListenerBridge implements AppMeasurementSdk.OnEventListener {
    public static final int ID = 1;
    private final AnalyticsApi.EventListener listener;

    public FiamListenerBridge(AppMeasurementSdk sdk, AnalyticsApi.EventListener listener) {
        this.listener = listener;
        sdk.registerOnMeasurementEventListener(this);
    }

    @Override
    public void onEvent(Bundle event) {
        listener.onEvent(ID, event);
    }
}
