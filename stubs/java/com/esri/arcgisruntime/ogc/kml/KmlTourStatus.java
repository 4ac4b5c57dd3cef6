// Stand-in for the ArcGIS Runtime's KML tour status (not served here).
package com.esri.arcgisruntime.ogc.kml;

public enum KmlTourStatus { NOT_INITIALIZED, INITIALIZED, PLAYING, PAUSED, COMPLETED }
