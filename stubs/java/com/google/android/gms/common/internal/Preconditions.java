// Stand-in for Google Play services' Preconditions (not served here): refuses null.
package com.google.android.gms.common.internal;

public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
