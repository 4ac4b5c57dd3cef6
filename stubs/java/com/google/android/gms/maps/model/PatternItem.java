// Stand-in for Google Play services' PatternItem (the map runs in the Play services APK, which cannot run
// here): one stroke of a line pattern, with its length in pixels (0 for a dot).
package com.google.android.gms.maps.model;

public class PatternItem {
    private final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
