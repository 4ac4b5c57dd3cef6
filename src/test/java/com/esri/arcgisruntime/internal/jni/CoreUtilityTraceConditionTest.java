/*
 * Checks that CoreUtilityTraceCondition.fromHandle turns a native handle back into a wrapper of
 * the matching subclass. Each of four conditions is made and its handle looked up; the result must
 * have the same class, the same handle and the expected UtilityTraceConditionType, while handle 0
 * gives null. A second test destroys a handle first, so its type is unknown, and expects
 * UnsupportedOperationException.
 */
package com.esri.arcgisruntime.internal.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CoreUtilityTraceConditionTest {
    @Test
    public void fromHandleWrapsTheNativeTypeOfTheHandle() {
        CoreUtilityTraceCondition[] made = {new CoreUtilityCategoryComparison(),
                new CoreUtilityNetworkAttributeComparison(), new CoreUtilityTraceAndCondition(),
                new CoreUtilityTraceOrCondition()};
        // Index i of types pairs with index i of made, so both arrays must keep the same order.
        UtilityTraceConditionType[] types = {UtilityTraceConditionType.UTILITYCATEGORYCOMPARISON,
                UtilityTraceConditionType.UTILITYNETWORKATTRIBUTECOMPARISON,
                UtilityTraceConditionType.UTILITYTRACEANDCONDITION, UtilityTraceConditionType.UTILITYTRACEORCONDITION};
        for (int i = 0; i < made.length; i++) {
            CoreUtilityTraceCondition found = CoreUtilityTraceCondition.fromHandle(made[i].getHandle());
            assertSame(made[i].getClass(), found.getClass());
            assertEquals(made[i].getHandle(), found.getHandle());
            assertEquals(types[i], found.getObjectType());
        }
        assertNull(CoreUtilityTraceCondition.fromHandle(0));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void aHandleOfUnknownTypeHasNoWrapper() {
        long handle = new CoreUtilityTraceOrCondition().getHandle();
        CoreUtilityTraceCondition.nativeDestroy(handle); // the core no longer knows its type
        CoreUtilityTraceCondition.fromHandle(handle);
    }
}
