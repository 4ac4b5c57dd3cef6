// Stand-in for the ArcGIS Runtime Portal (not served here): a portal by its URL, and its modes.
package com.esri.arcgisruntime.portal;

import com.google.gson.annotations.SerializedName;

public class Portal {
    public enum Mode { @SerializedName("multitenant") MULTITENANT, @SerializedName("singletenant") SINGLETENANT }

    private final String mUrl;

    public Portal(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
