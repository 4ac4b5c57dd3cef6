// Stand-in for the ArcGIS Runtime Basemap (not served here): a basemap by its type, or as read from
// its ArcGIS JSON.
package com.esri.arcgisruntime.mapping;

import com.google.gson.JsonParser;

public class Basemap {
    public enum Type { TERRAIN_WITH_LABELS_VECTOR, STREETS_VECTOR, IMAGERY_WITH_LABELS_VECTOR }

    private final String json;

    private Basemap(String json) {
        this.json = json;
    }

    public static Basemap fromJson(String json) {
        JsonParser.parseString(json).getAsJsonObject();
        return new Basemap(json);
    }

    public String toJson() {
        return json;
    }
}
