// Stand-in for Google Play services' OnMapReadyCallback (the map runs in the Play services APK, which cannot
// run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
