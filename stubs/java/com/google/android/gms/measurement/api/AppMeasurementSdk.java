// Stand-in for Play services' measurement SDK (not served here): keeps what it gets, tells listeners of events.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurementSdk {
    /** Gets each logged event as a Bundle: "origin", "name", "params". */
    public interface OnEventListener {
        void onEvent(Bundle event);
    }

    public final List<Bundle> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();
    public boolean dataCollectionEnabled;
    private final List<OnEventListener> listeners = new ArrayList<>();

    public AppMeasurementSdk(boolean dataCollectionEnabled) {
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public void logEvent(String origin, String name, Bundle params) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        events.add(event);
        for (OnEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public void setUserProperty(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    /** Sets whether data collection is on. */
    public void zza(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }
}
