// Stand-in for the ArcGIS Runtime PortalItem (not served here): an item of a portal read from its JSON
// (id and title), and the item access levels named as in portal JSON.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

public class PortalItem {
    public enum Access {
        @SerializedName("private") PRIVATE, @SerializedName("shared") SHARED, @SerializedName("org") ORGANIZATION,
        @SerializedName("public") PUBLIC, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    private final Portal mPortal;
    private final String mItemId;
    private final String mTitle;

    private PortalItem(Portal portal, String itemId, String title) {
        mPortal = portal;
        mItemId = itemId;
        mTitle = title;
    }

    public static PortalItem fromJson(String json, Portal portal) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return new PortalItem(portal, o.has("id") ? o.get("id").getAsString() : null,
                o.has("title") ? o.get("title").getAsString() : null);
    }
}
