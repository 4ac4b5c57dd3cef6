package location;

import com.mapbox.android.core.location.LocationEngineListener;

/**
 * Listens to the map's location engine: onConnected() when the engine is connected, and
 * onLocationChanged(Location) for each fix.
 */
public interface MapStateListener extends LocationEngineListener {
}
