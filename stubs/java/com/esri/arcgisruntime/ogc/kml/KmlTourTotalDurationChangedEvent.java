// Stand-in for the ArcGIS Runtime's KML tour event (not served here): the tour's total duration, in seconds.
package com.esri.arcgisruntime.ogc.kml;

import java.util.EventObject;

public class KmlTourTotalDurationChangedEvent extends EventObject {
    private final double mTotalDuration;

    public KmlTourTotalDurationChangedEvent(KmlTourController source, double totalDuration) {
        super(source);
        mTotalDuration = totalDuration;
    }

    public double getTotalDuration() {
        return mTotalDuration;
    }
}
