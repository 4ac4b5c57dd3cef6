// Stand-in for Mapbox core's LocationEnginePriority (not served here): the accuracy asked of the engine.
package com.mapbox.android.core.location;

public enum LocationEnginePriority {
    HIGH_ACCURACY
}
