// Stand-in for the ArcGIS Runtime Portal (not served here): a portal, as PortalItem and its adapter hold it, and its modes.
package com.esri.arcgisruntime.portal;

import com.google.gson.annotations.SerializedName;

public class Portal {
    public enum Mode { @SerializedName("multitenant") MULTITENANT, @SerializedName("singletenant") SINGLETENANT }
}
