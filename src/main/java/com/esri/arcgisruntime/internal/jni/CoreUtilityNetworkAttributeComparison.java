/*
 * Holds the handle of a native network attribute comparison trace condition. The public
 * constructor creates a new native object; createFromHandle wraps a handle that already exists
 * without creating another.
 */
package com.esri.arcgisruntime.internal.jni;

/**
 * Java wrapper over a native utility network attribute comparison.
 */
public final class CoreUtilityNetworkAttributeComparison extends CoreUtilityTraceCondition {
    /** Creates a native peer of this type. */
    public CoreUtilityNetworkAttributeComparison() {
        handle = nativeCreate();
    }

    private CoreUtilityNetworkAttributeComparison(long handle) {
        this.handle = handle;
    }

    public static CoreUtilityNetworkAttributeComparison createFromHandle(long handle) {
        return new CoreUtilityNetworkAttributeComparison(handle);
    }

    private static native long nativeCreate();
}
