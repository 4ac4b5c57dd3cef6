// Stand-in for the ArcGIS Runtime's KML tour listener (not served here).
package com.esri.arcgisruntime.ogc.kml;

public interface KmlTourStatusChangedListener {
    void statusChanged(KmlTourStatusChangedEvent event);
}
