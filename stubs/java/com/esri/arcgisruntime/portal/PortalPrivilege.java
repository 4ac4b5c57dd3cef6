// Stand-in for the ArcGIS Runtime PortalPrivilege (not served here): a privilege's realm, role and type,
// each named as in the portal's "realm:role:type" strings, and the type's text as read.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.google.gson.annotations.SerializedName;

public class PortalPrivilege {
    public enum Realm {
        @SerializedName("portal") PORTAL, @SerializedName("premium") PREMIUM, @SerializedName("features") FEATURES, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    public enum Role {
        @SerializedName("admin") ADMIN, @SerializedName("publisher") PUBLISHER, @SerializedName("user") USER, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    /**
     * Only three privilege types are listed here, where the runtime's PortalPrivilege.Type names
     * many more; getTypeName still returns whatever text was passed in.
     */
    public enum Type {
        @SerializedName("createItem") CREATE_ITEM, @SerializedName("joinGroup") JOIN_GROUP,
        @SerializedName("shareToPublic") SHARE_TO_PUBLIC, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    private final Realm mRealm;
    private final Role mRole;
    private final Type mType;
    private final String mTypeName;

    public PortalPrivilege(Realm realm, Role role, Type type, String typeName) {
        mRealm = realm;
        mRole = role;
        mType = type;
        mTypeName = typeName;
    }

    public Realm getRealm() {
        return mRealm;
    }

    public Role getRole() {
        return mRole;
    }

    public Type getType() {
        return mType;
    }

    public String getTypeName() {
        return mTypeName;
    }
}
