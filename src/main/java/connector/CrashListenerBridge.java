package connector;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsApi;

/**
 * Forwards each event the measurement SDK logs to the crash reporting listener
 * (origins "crash" and "clx"), under id 2.
 */
public class CrashListenerBridge implements AppMeasurementSdk.OnEventListener {
    public static final int ID = 2;
    private final AnalyticsApi.EventListener listener;

    public CrashListenerBridge(AppMeasurementSdk sdk, AnalyticsApi.EventListener listener) {
        this.listener = listener;
        sdk.registerOnMeasurementEventListener(this);
    }

    @Override
    public void onEvent(Bundle event) {
        listener.onEvent(ID, event);
    }
}
