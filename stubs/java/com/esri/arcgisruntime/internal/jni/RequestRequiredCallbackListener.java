// Stand-in for the ArcGIS Runtime core's callback (not served here): a load needs the pending request
// it hands on to be served.
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.internal.loading.PendingRequest;

public interface RequestRequiredCallbackListener {
    void requestRequired(PendingRequest request);
}
