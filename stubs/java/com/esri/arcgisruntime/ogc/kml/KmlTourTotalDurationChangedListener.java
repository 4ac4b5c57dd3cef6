// Stand-in for the ArcGIS Runtime's KML tour listener (not served here).
package com.esri.arcgisruntime.ogc.kml;

public interface KmlTourTotalDurationChangedListener {
    void totalDurationChanged(KmlTourTotalDurationChangedEvent event);
}
