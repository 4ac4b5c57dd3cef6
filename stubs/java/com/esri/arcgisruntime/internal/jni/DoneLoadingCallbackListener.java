// Stand-in for the ArcGIS Runtime core's callback (not served here): a load ended, with its error or null.
package com.esri.arcgisruntime.internal.jni;

public interface DoneLoadingCallbackListener {
    void doneLoading(CoreError error);
}
