// Stand-in for Google Play services' MapsInitializer (the map runs in the Play services APK, which cannot run
// here): only its Renderer type is used.
package com.google.android.gms.maps;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }
}
