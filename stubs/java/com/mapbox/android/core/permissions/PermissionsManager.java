// Stand-in for Mapbox core's PermissionsManager (mapbox-android-core, kept with the Mapbox location engine
// stand-in): whether a location permission is granted.
package com.mapbox.android.core.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsManager {
    /** True when fine or coarse location is granted. */
    public static boolean areLocationPermissionsGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
