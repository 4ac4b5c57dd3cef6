// Stand-in for the ArcGIS Runtime's argument checks (not served here).
package com.esri.arcgisruntime.internal.util;

public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /** Throws a NullPointerException naming the argument when value is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
