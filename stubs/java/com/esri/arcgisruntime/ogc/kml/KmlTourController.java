// Stand-in for the ArcGIS Runtime's KML tour controller (not served here): the source the tour events name.
package com.esri.arcgisruntime.ogc.kml;

public class KmlTourController {
}
