/*
 * Holds the handle of a native AND trace condition. The public constructor creates a new native
 * object; createFromHandle wraps a handle that already exists without creating another.
 */
package com.esri.arcgisruntime.internal.jni;

/**
 * Java wrapper over a native utility trace AND condition.
 */
public final class CoreUtilityTraceAndCondition extends CoreUtilityTraceCondition {
    /** Creates a native peer of this type. */
    public CoreUtilityTraceAndCondition() {
        handle = nativeCreate();
    }

    private CoreUtilityTraceAndCondition(long handle) {
        this.handle = handle;
    }

    public static CoreUtilityTraceAndCondition createFromHandle(long handle) {
        return new CoreUtilityTraceAndCondition(handle);
    }

    private static native long nativeCreate();
}
