// Stand-in for the ArcGIS Runtime core's loadable (not served here): what a loadable item offers.
package com.esri.arcgisruntime.internal.jni;

public interface CoreLoadable {
    void cancelLoad();

    void retryLoad();

    void load();

    CoreError getLoadError();

    CoreLoadStatus getLoadStatus();

    void setRequestRequiredCallbackListener(RequestRequiredCallbackListener callback);

    void setDoneLoadingCallbackListener(DoneLoadingCallbackListener callback);

    void setLoadStatusChangedCallbackListener(LoadStatusChangedCallbackListener callback);
}
