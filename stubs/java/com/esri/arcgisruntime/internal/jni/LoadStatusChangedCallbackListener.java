// Stand-in for the ArcGIS Runtime core's callback (not served here): the load status changed.
package com.esri.arcgisruntime.internal.jni;

public interface LoadStatusChangedCallbackListener {
    void loadStatusChanged(CoreLoadStatus status);
}
