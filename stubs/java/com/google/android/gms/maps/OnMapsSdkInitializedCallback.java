// Stand-in for Google Play services' OnMapsSdkInitializedCallback (the map runs in the Play services APK,
// which cannot run here).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
