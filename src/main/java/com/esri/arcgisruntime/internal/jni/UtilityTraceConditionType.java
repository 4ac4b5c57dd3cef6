/*
 * Maps integer codes to trace condition constants. fromValue scans every constant in declaration
 * order and returns the first one whose code matches.
 */
package com.esri.arcgisruntime.internal.jni;

/**
 * The native type of a utility trace condition, by the runtime core's code. A code with no constant
 * here, such as that of a handle the core does not know, is UNKNOWN.
 */
public enum UtilityTraceConditionType {
    UNKNOWN(-1),
    UTILITYCATEGORYCOMPARISON(0),
    UTILITYNETWORKATTRIBUTECOMPARISON(1),
    UTILITYTRACEANDCONDITION(2),
    UTILITYTRACEORCONDITION(3);

    private final int mValue;

    UtilityTraceConditionType(int value) {
        mValue = value;
    }

    public static UtilityTraceConditionType fromValue(int value) {
        for (UtilityTraceConditionType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        // Reached when no code matches: fromValue(7) gives UNKNOWN, and so does fromValue(-1),
        // because -1 is UNKNOWN's own code.
        return UNKNOWN;
    }
}
