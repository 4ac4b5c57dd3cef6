// Stand-in for Mapbox core's LocationEngine (kept beside the Maps SDK stand-in): Android's
// LocationManager, its last known location and its GPS updates, handed to the listeners.
package com.mapbox.android.core.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class LocationEngine {
    private final LocationManager manager;
    private final List<LocationEngineListener> listeners = new ArrayList<>();
    private final LocationListener updates = location -> {
        for (LocationEngineListener listener : new ArrayList<>(listeners)) listener.onLocationChanged(location);
    };
    private boolean active;

    LocationEngine(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Activates the engine: the listeners are told it is connected. */
    public void activate() {
        active = true;
        for (LocationEngineListener listener : new ArrayList<>(listeners)) listener.onConnected();
    }

    /** Sets the priority: updates always come from the GPS provider, the high-accuracy one. */
    public void setPriority(LocationEnginePriority priority) {
    }

    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation() {
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        return last;
    }

    /** Adds a listener; an active engine tells it at once that it is connected. */
    public void addLocationEngineListener(LocationEngineListener listener) {
        listeners.add(listener);
        if (active) listener.onConnected();
    }

    public void requestLocationUpdates() {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, updates, Looper.getMainLooper());
    }

    /** Stops the updates; the engine counts as inactive until it is activated again. */
    public void removeLocationUpdates() {
        manager.removeUpdates(updates);
        active = false;
    }
}
