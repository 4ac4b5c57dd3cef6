// Stand-in for the ArcGIS Runtime ElevationServiceInfo (not served here): an elevation layer of a
// portal's helper services, as in its JSON.
package com.esri.arcgisruntime.portal;

public class ElevationServiceInfo {
    private String url;
}
