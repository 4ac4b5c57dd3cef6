// Stand-in for the ArcGIS Runtime PortalUser (not served here): a user's roles and access levels,
// each named as in portal JSON.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.google.gson.annotations.SerializedName;

public class PortalUser {
    public enum Role {
        @SerializedName("org_admin") ADMINISTRATOR, @SerializedName("org_publisher") PUBLISHER,
        @SerializedName("org_user") USER, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    public enum Access {
        @SerializedName("private") PRIVATE, @SerializedName("org") ORGANIZATION, @SerializedName("public") PUBLIC, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }
}
