// Stand-in for the ArcGIS Runtime core's KML tour (not served here): the tour's primitives in order
// (waits of some seconds, sound cues by href) and its status.
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ogc.kml.KmlTourStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CoreKMLTour {
    private final List<Double> mDurations = new ArrayList<>();
    private final List<String> mSoundCues = new ArrayList<>();
    private KmlTourStatus mStatus = KmlTourStatus.NOT_INITIALIZED;
    private Consumer<KmlTourStatus> mStatusListener;

    /** Adds a primitive that lasts the given seconds (a fly-to or a wait). */
    public CoreKMLTour addWait(double seconds) {
        mDurations.add(seconds);
        mSoundCues.add(null);
        return this;
    }

    /** Adds a sound cue: href starts playing at this point of the tour. */
    public CoreKMLTour addSoundCue(String href) {
        mDurations.add(0.0);
        mSoundCues.add(href);
        return this;
    }

    public int size() {
        return mDurations.size();
    }

    public double getDuration(int index) {
        return mDurations.get(index);
    }

    public String getSoundCue(int index) {
        return mSoundCues.get(index);
    }

    public double getTotalDuration() {
        double total = 0;
        for (double duration : mDurations) {
            total += duration;
        }
        return total;
    }

    public KmlTourStatus getStatus() {
        return mStatus;
    }

    public void setStatus(KmlTourStatus status) {
        mStatus = status;
        if (mStatusListener != null) {
            mStatusListener.accept(status);
        }
    }

    public void setStatusListener(Consumer<KmlTourStatus> listener) {
        mStatusListener = listener;
    }
}
