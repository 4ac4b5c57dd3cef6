// Stand-in for Google Play services' Gap (the map runs in the Play services APK, which cannot run here): a gap
// of the given length in a line pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
