// Stand-in for the ArcGIS Runtime ListenableFuture (not served here): a Future that runs listeners
// once it is done.
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addDoneListener(Runnable listener);
}
