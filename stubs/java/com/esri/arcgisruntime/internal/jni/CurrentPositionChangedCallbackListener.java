// Stand-in for the ArcGIS Runtime core's callback (not served here): a tour's position, in seconds.
package com.esri.arcgisruntime.internal.jni;

public interface CurrentPositionChangedCallbackListener {
    void currentPositionChanged(double currentPosition);
}
