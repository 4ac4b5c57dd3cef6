// Stand-in for the ArcGIS Runtime core's error (not served here).
package com.esri.arcgisruntime.internal.jni;

public interface CoreError {
    int getCode();

    CoreErrorDomain getDomain();

    String getMessage();
}
