// Stand-in for Mapbox core's LocationEnginePriority (kept beside the Maps SDK stand-in): the accuracy
// asked of the engine.
package com.mapbox.android.core.location;

public enum LocationEnginePriority {
    HIGH_ACCURACY
}
