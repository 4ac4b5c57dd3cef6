package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java wrapper over a native utility trace condition. The handle is nonzero while the native peer
 * is alive, and fromHandle returns the subclass that matches the peer's type.
 */
public class CoreUtilityTraceCondition {
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    protected long handle;

    static {
        // Runs before any native method of this class can be called, so the runtime environment is
        // set up first.
        ArcGISRuntimeEnvironment.initialize();
    }
    /**
     * Protected no arg constructor
     */
    protected CoreUtilityTraceCondition() {

    }

    /**
     * Disposes of the underlying native peer. This happens only once; later calls do nothing.
     */
    private void dispose() {
        // compareAndSet lets only one caller through, so nativeDestroy runs at most once even when
        // dispose calls race.
        if (mDisposed.compareAndSet(false, true)) {
            // native call to delete handle
            if (this.getHandle() != 0) {
                nativeDestroy(this.getHandle());
            }
            // clear references and handles
            this.handle = 0;
        }
    }

    /**
     * Utility method that assists with the translation from a native handle to a Java object instance.
     * Throws an UnsupportedOperationException if there is no wrapper for the object type of the handle.
     * @param handle The native handle for which a wrapper method is needed
     * @return the Java wrapper instance, or null if the handle is 0
     */
    public static CoreUtilityTraceCondition fromHandle(long handle) {
        CoreUtilityTraceCondition result;
        if(handle != 0) {
            // The native type picks the wrapper subclass, so the runtime type of the result
            // matches the peer.
            int intResult = nativeGetObjectType(handle);
            UtilityTraceConditionType utilityTraceConditionType = UtilityTraceConditionType.fromValue(intResult);
            switch (utilityTraceConditionType) {
                case UTILITYCATEGORYCOMPARISON:
                    result = CoreUtilityCategoryComparison.createFromHandle(handle);
                    break;
                case UTILITYNETWORKATTRIBUTECOMPARISON:
                    result = CoreUtilityNetworkAttributeComparison.createFromHandle(handle);
                    break;
                case UTILITYTRACEANDCONDITION:
                    result = CoreUtilityTraceAndCondition.createFromHandle(handle);
                    break;
                case UTILITYTRACEORCONDITION:
                    result = CoreUtilityTraceOrCondition.createFromHandle(handle);
                    break;
                default:
                    // Any type without a case here fails instead of returning a base wrapper.
                    throw new UnsupportedOperationException("Unable to create Java wrapper for handle of type: " + utilityTraceConditionType.toString());
            }
        } else {
            result = null;
        }
        return result;
    }

    public long getHandle() {
        return this.handle;
    }

    protected static native void nativeDestroy(long handle);
    private static native int nativeGetObjectType(long handle);
    /**
     *
     * @return returns the UtilityTraceConditionType of the underlying utility trace condition instance
     */
    public UtilityTraceConditionType getObjectType() { return UtilityTraceConditionType.fromValue(nativeGetObjectType(getHandle())); }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Exceptions are logged rather than rethrown, and super.finalize always runs.
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreUtilityTraceCondition.\n" +
                    e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }
}
