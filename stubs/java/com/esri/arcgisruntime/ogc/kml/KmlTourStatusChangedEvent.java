// Stand-in for the ArcGIS Runtime's KML tour event (not served here): the tour's new status.
package com.esri.arcgisruntime.ogc.kml;

import java.util.EventObject;

public class KmlTourStatusChangedEvent extends EventObject {
    private final KmlTourStatus mStatus;

    public KmlTourStatusChangedEvent(KmlTour source, KmlTourStatus status) {
        super(source);
        mStatus = status;
    }

    public KmlTourStatus getStatus() {
        return mStatus;
    }
}
