// Stand-in for Google Play services' Gap (not served here): a gap of the given length in a line pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
