// Stand-in for the ArcGIS Runtime's CoreErrorImpl (not served here): an error by code and domain,
// or one made from a Throwable.
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.internal.jni.CoreError;
import com.esri.arcgisruntime.internal.jni.CoreErrorCode;
import com.esri.arcgisruntime.internal.jni.CoreErrorDomain;

public class CoreErrorImpl implements CoreError {
    private final int mCode;
    private final CoreErrorDomain mDomain;
    private final String mMessage;

    public CoreErrorImpl(int code, CoreErrorDomain domain) {
        mCode = code;
        mDomain = domain;
        mMessage = null;
    }

    public CoreErrorImpl(Throwable t) {
        mCode = CoreErrorCode.COMMONUSERDEFINEDFAILURE.getValue();
        mDomain = CoreErrorDomain.ARCGISRUNTIME;
        mMessage = t.getMessage();
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public CoreErrorDomain getDomain() {
        return mDomain;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
