// Stand-in for Google Play services' MapsInitializer (not served here): only its Renderer type is used.
package com.google.android.gms.maps;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }
}
