// Stand-in for Google Play services' OnMapsSdkInitializedCallback (not served here).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
