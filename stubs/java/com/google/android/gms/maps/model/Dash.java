// Stand-in for Google Play services' Dash (the map runs in the Play services APK, which cannot run here): a
// dash of the given length in a line pattern.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
