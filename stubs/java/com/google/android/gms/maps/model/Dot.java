// Stand-in for Google Play services' Dot (the map runs in the Play services APK, which cannot run here): a dot
// in a line pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(0);
    }
}
