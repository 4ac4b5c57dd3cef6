// Stand-in for the ArcGIS Runtime's KML tour (not served here): a tour over a core tour, telling its
// listeners of each status change.
package com.esri.arcgisruntime.ogc.kml;

import com.esri.arcgisruntime.internal.jni.CoreKMLTour;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KmlTour {
    private final CoreKMLTour mInternal;
    private final List<KmlTourStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();

    public KmlTour(CoreKMLTour internal) {
        mInternal = internal;
        internal.setStatusListener(status -> {
            for (KmlTourStatusChangedListener listener : mListeners) {
                listener.statusChanged(new KmlTourStatusChangedEvent(this, status));
            }
        });
    }

    public CoreKMLTour getInternal() {
        return mInternal;
    }

    public KmlTourStatus getStatus() {
        return mInternal.getStatus();
    }

    public void addStatusChangedListener(KmlTourStatusChangedListener listener) {
        mListeners.add(listener);
    }

    public boolean removeStatusChangedListener(KmlTourStatusChangedListener listener) {
        return mListeners.remove(listener);
    }
}
