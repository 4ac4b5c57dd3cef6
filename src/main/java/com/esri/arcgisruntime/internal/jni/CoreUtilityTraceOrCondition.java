/*
 * Holds the handle of a native OR trace condition. The public constructor creates a new native
 * object; createFromHandle wraps a handle that already exists without creating another.
 */
package com.esri.arcgisruntime.internal.jni;

/**
 * Java wrapper over a native utility trace OR condition.
 */
public final class CoreUtilityTraceOrCondition extends CoreUtilityTraceCondition {
    /** Creates a native peer of this type. */
    public CoreUtilityTraceOrCondition() {
        handle = nativeCreate();
    }

    private CoreUtilityTraceOrCondition(long handle) {
        this.handle = handle;
    }

    public static CoreUtilityTraceOrCondition createFromHandle(long handle) {
        return new CoreUtilityTraceOrCondition(handle);
    }

    private static native long nativeCreate();
}
