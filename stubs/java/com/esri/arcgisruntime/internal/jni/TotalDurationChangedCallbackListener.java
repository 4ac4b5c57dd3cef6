// Stand-in for the ArcGIS Runtime core's callback (not served here): a tour's total duration, in seconds.
package com.esri.arcgisruntime.internal.jni;

public interface TotalDurationChangedCallbackListener {
    void totalDurationChanged(double totalDuration);
}
