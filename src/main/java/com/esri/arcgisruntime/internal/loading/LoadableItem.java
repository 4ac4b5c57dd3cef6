/*
 * Keeps the load state of a core loadable in Java. load moves NOTLOADED to LOADING, and a LOADING
 * item ends as LOADED or FAILEDTOLOAD through setLoadFailure or cancelLoad. Transitions run under
 * mLock, while the state and error are volatile so the getters read them without locking. After a
 * transition, the status-changed and done-loading callbacks run outside the lock. Subclasses do
 * the actual work in doLoad and can ask the core for a PendingRequest through the request-required
 * callback.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.internal.jni.CoreError;
import com.esri.arcgisruntime.internal.jni.CoreErrorCode;
import com.esri.arcgisruntime.internal.jni.CoreErrorDomain;
import com.esri.arcgisruntime.internal.jni.CoreLoadStatus;
import com.esri.arcgisruntime.internal.jni.CoreLoadable;
import com.esri.arcgisruntime.internal.jni.DoneLoadingCallbackListener;
import com.esri.arcgisruntime.internal.jni.LoadStatusChangedCallbackListener;
import com.esri.arcgisruntime.internal.jni.RequestRequiredCallbackListener;

public abstract class LoadableItem implements CoreLoadable {
    private volatile CoreLoadStatus mCoreLoadStatus = CoreLoadStatus.NOTLOADED;
    private volatile com.esri.arcgisruntime.internal.util.CoreErrorImpl mCoreError = null;
    private volatile Throwable mLoadUserDefinedFailure;
    /**
     * Guards the state transitions. The notifications that follow a transition are made only after
     * the lock is released.
     */
    private final Object mLock;
    private LoadStatusChangedCallbackListener mCoreLoadStatusChangedCallbackListener;
    private DoneLoadingCallbackListener mCoreDoneLoadingCallbackListener;
    private RequestRequiredCallbackListener mCoreRequestRequiredCallbackListener;
    /**
     * Volatile so cancelLoad can read the request stored by requestPendingRequest without taking
     * the lock.
     */
    private volatile PendingRequest mPendingRequest;

    public LoadableItem() {
        this.mLock = new Object();
    }

    @Override
    public void cancelLoad() {
        boolean cancelLoad = false;
        synchronized (this.mLock) {
            // Only a load in progress can be canceled. In any other state nothing changes and no
            // notification is sent.
            if (this.mCoreLoadStatus == CoreLoadStatus.LOADING) {
                // cancel
                this.mCoreLoadStatus = CoreLoadStatus.FAILEDTOLOAD;
                this.mCoreError = new com.esri.arcgisruntime.internal.util.CoreErrorImpl(CoreErrorCode.COMMONUSERCANCELED.getValue(), CoreErrorDomain.ARCGISRUNTIME);
                cancelLoad = true;
            }
        }
        if (cancelLoad) {
            // Read once into a local because the field can be replaced concurrently.
            PendingRequest pendingRequest = this.mPendingRequest;
            if (pendingRequest != null) {
                pendingRequest.onCancelRequest();
            }
            notifyLoadStatusChanged();
            notifyDoneLoading();
        }
    }

    @Override
    public void retryLoad() {
        synchronized (this.mLock) {
            // Only a failed item is reset. A LOADED item stays loaded and startLoad just reports
            // done again, and a LOADING item keeps loading.
            if (this.mCoreLoadStatus == CoreLoadStatus.FAILEDTOLOAD) {
                this.mCoreLoadStatus = CoreLoadStatus.NOTLOADED;
                this.mCoreError = null;
                this.mLoadUserDefinedFailure = null;
            }
        }

        startLoad(true);
    }

    @Override
    public void load() {
        startLoad(false);
    }

    @Override
    public CoreError getLoadError() {
        return this.mCoreError;
    }

    @Override
    public CoreLoadStatus getLoadStatus() {
        return this.mCoreLoadStatus;
    }

    @Override
    public void setRequestRequiredCallbackListener(RequestRequiredCallbackListener callback) {
        this.mCoreRequestRequiredCallbackListener = callback;
    }

    @Override
    public void setDoneLoadingCallbackListener(DoneLoadingCallbackListener callback) {
        this.mCoreDoneLoadingCallbackListener = callback;
    }

    @Override
    public void setLoadStatusChangedCallbackListener(LoadStatusChangedCallbackListener callback) {
        this.mCoreLoadStatusChangedCallbackListener = callback;
    }

    /**
     * A null t means success and sets LOADED. A non-null t sets FAILEDTOLOAD with an error built
     * from t. Both cases notify. A load no longer LOADING (canceled) keeps its state and tells no
     * one again.
     */
    public void setLoadFailure(Throwable t) {
        synchronized (this.mLock) {
            if (this.mCoreLoadStatus != CoreLoadStatus.LOADING) return;
            this.mLoadUserDefinedFailure = t;
            if (mLoadUserDefinedFailure != null) {
                this.mCoreError = new com.esri.arcgisruntime.internal.util.CoreErrorImpl(t);
                this.mCoreLoadStatus = CoreLoadStatus.FAILEDTOLOAD;
            } else {
                this.mCoreError = null;
                this.mCoreLoadStatus = CoreLoadStatus.LOADED;
            }
        }
        notifyLoadStatusChanged();
        notifyDoneLoading();
    }

    public void markLoaded() {
        this.mCoreLoadStatus = CoreLoadStatus.LOADED;
    }

    /**
     * Passes the current error, which is null after a successful load.
     */
    protected void notifyDoneLoading() {
        this.mCoreDoneLoadingCallbackListener.doneLoading(this.mCoreError);
    }

    protected final void notifyLoadStatusChanged() {
        this.mCoreLoadStatusChangedCallbackListener.loadStatusChanged(this.mCoreLoadStatus);
    }

    /**
     * Creates a new pending request and passes it to the request-required callback.
     */
    protected final void requestPendingRequest() {
        // Stored before the callback runs, so cancelLoad can reach this request even while the
        // callback is still executing.
        this.mPendingRequest = new PendingRequest();

        this.mCoreRequestRequiredCallbackListener.requestRequired(this.mPendingRequest);
    }

    private void startLoad(boolean reloading) {
        boolean doLoad = false;
        boolean alreadyDone = false;

        synchronized (this.mLock) {
            // Example: a second load() while LOADING does nothing, and its caller is served by the
            // running load's done notification. load() on a LOADED or FAILEDTOLOAD item reports
            // done at once with the stored error.
            switch (this.mCoreLoadStatus) {
                case NOTLOADED:
                    this.mCoreLoadStatus = CoreLoadStatus.LOADING;
                    doLoad = true;
                    break;
                case LOADING:
                    break;
                default:
                    alreadyDone = true;
                    break;
            }
        }

        if (doLoad) {
            // Called outside the lock; the subclass decides when the load ends.
            doLoad(reloading);
        } else if (alreadyDone) {
            notifyDoneLoading();
        }
    }

    protected abstract void doLoad(boolean reloading);
}
