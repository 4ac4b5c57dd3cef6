/*
 * A cancel flag that onCancelRequest sets once and isCanceled polls; nothing here ever clears it.
 */
package com.esri.arcgisruntime.internal.loading;

/**
 * The pending request a loadable item hands to its request-required listener while it loads;
 * cancelLoad tells it that the load was canceled.
 */
public final class PendingRequest {
    /**
     * Volatile, so a cancel set on one thread is seen by reads on another.
     */
    private volatile boolean mCanceled;

    public void onCancelRequest() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
