// Stand-in for the ArcGIS Runtime core's error codes (not served here): the two a load reports.
package com.esri.arcgisruntime.internal.jni;

public enum CoreErrorCode {
    COMMONUSERDEFINEDFAILURE(1), COMMONUSERCANCELED(2);

    private final int mValue;

    CoreErrorCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
