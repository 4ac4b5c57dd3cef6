// Stand-in for the ArcGIS Runtime's ListenerRunner (not served here): hands each event to one
// listener, on the caller's thread.
package com.esri.arcgisruntime.internal.event.listener;

import java.util.List;

public abstract class ListenerRunner<L, E> {
    private final L mListener;

    public ListenerRunner(L listener) {
        mListener = listener;
    }

    protected abstract void callListener(E event);

    public void dispatch(E event) {
        callListener(event);
    }

    /** Removes the runner of listener from runners; true if there was one. */
    public static <L, E> boolean remove(List<ListenerRunner<L, E>> runners, L listener) {
        for (ListenerRunner<L, E> runner : runners) {
            if (runner.mListener.equals(listener)) {
                return runners.remove(runner);
            }
        }
        return false;
    }
}
