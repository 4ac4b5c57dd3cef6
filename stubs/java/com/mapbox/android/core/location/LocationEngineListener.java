// Stand-in for Mapbox core's LocationEngineListener (kept beside the Maps SDK stand-in): told of the
// connection and of fixes.
package com.mapbox.android.core.location;

import android.location.Location;

public interface LocationEngineListener {
    void onConnected();

    void onLocationChanged(Location location);
}
