// Stand-in for Google Play services' Dot (not served here): a dot in a line pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(0);
    }
}
