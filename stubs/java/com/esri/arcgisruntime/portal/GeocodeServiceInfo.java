// Stand-in for the ArcGIS Runtime GeocodeServiceInfo (not served here): a geocoder of a portal's helper
// services, as in its JSON.
package com.esri.arcgisruntime.portal;

public class GeocodeServiceInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
