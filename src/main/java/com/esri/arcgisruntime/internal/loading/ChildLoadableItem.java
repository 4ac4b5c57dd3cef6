/*
 * A loadable whose load is finished from outside. doLoad reports the LOADING status and asks the
 * core for a request, and completion arrives later through setLoadFailure or cancelLoad.
 * Done-loading listeners added here are one-shot and run before the core's own callback.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.internal.jni.DoneLoadingCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ChildLoadableItem extends LoadableItem {
    private final List<DoneLoadingCallbackListener> mPortalChildDoneListeners = new ArrayList<>();

    @Override
    protected void doLoad(boolean reloading) {
        notifyLoadStatusChanged();
        requestPendingRequest();
    }

    public void addDoneLoadingListener(DoneLoadingCallbackListener listener) {
        Objects.requireNonNull(listener, "listener must not be null");
        synchronized (mPortalChildDoneListeners) {
            mPortalChildDoneListeners.add(listener);
        }
    }

    public void removeDoneLoadingListener(DoneLoadingCallbackListener listener) {
        Objects.requireNonNull(listener, "listener must not be null");
        synchronized (mPortalChildDoneListeners) {
            mPortalChildDoneListeners.remove(listener);
        }
    }

    @Override
    protected void notifyDoneLoading() {
        // The list is copied and cleared under the lock, then the listeners are called outside it.
        // As a result each registration fires only once, and a listener may add or remove
        // listeners without blocking.
        List<DoneLoadingCallbackListener> tmp = new ArrayList<>();
        synchronized (mPortalChildDoneListeners) {
            tmp.addAll(mPortalChildDoneListeners);
            mPortalChildDoneListeners.clear();
        }
        for (DoneLoadingCallbackListener listener : tmp) {
            listener.doneLoading(this.getLoadError());
        }

        super.notifyDoneLoading();
    }
}
