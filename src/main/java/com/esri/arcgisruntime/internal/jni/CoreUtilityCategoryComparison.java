/*
 * Holds the handle of a native category comparison trace condition. The public constructor creates
 * a new native object; createFromHandle wraps a handle that already exists without creating
 * another.
 */
package com.esri.arcgisruntime.internal.jni;

/**
 * Java wrapper over a native utility category comparison.
 */
public final class CoreUtilityCategoryComparison extends CoreUtilityTraceCondition {
    /** Creates a native peer of this type. */
    public CoreUtilityCategoryComparison() {
        handle = nativeCreate();
    }

    private CoreUtilityCategoryComparison(long handle) {
        this.handle = handle;
    }

    public static CoreUtilityCategoryComparison createFromHandle(long handle) {
        return new CoreUtilityCategoryComparison(handle);
    }

    private static native long nativeCreate();
}
