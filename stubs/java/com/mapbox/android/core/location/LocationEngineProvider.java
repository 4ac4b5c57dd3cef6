// Stand-in for Mapbox core's LocationEngineProvider (kept beside the Maps SDK stand-in): gives the
// engine on Android's LocationManager.
package com.mapbox.android.core.location;

import android.content.Context;

public class LocationEngineProvider {
    private final Context context;

    public LocationEngineProvider(Context context) {
        this.context = context;
    }

    /** The best engine available: here always the one on LocationManager. */
    public LocationEngine obtainBestLocationEngineAvailable() {
        return new LocationEngine(context);
    }
}
