// Stand-in for the ArcGIS Runtime PortalInfo (not served here): a portal's description, with fields
// named as in its JSON, the properties of that JSON that have no field, and the access levels named
// as in JSON.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.esri.arcgisruntime.mapping.Basemap;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Holds a portal's settings in final fields, each taken as given by the one constructor. The
 * runtime's PortalInfo has a getter for each of its properties, but only thirteen fields can be
 * read back here. Values such as the Bing key, culture, description, queries, thumbnails, vector
 * basemap settings and subscription are stored but never returned.
 */
public class PortalInfo {
    public enum Access {
        @SerializedName("private") PRIVATE, @SerializedName("public") PUBLIC, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    private final Access access;
    private final boolean allSSL, canSearchPublic, canShareBingPublic, canSharePublic, commentsEnabled, isPortal,
            isReadOnly, showHomePageDescription, supportsOAuth, useVectorBasemaps;
    private final String basemapGalleryGroupQuery, bingKey, culture, customBaseUrl, description,
            featuredItemsGroupQuery, homePageFeaturedContent, id, ipCntryCode, livingAtlasGroupQuery, name, portalName,
            portalThumbnail, readOnlyMessage, thumbnail, urlKey, vectorBasemapGalleryGroupQuery;
    private final long created, modified;
    private final Basemap defaultBasemap, defaultVectorBasemap;
    private final Geometry defaultExtent;
    private final List<PortalGroup> featuredGroups;
    private final HelperServices helperServices;
    private final int homePageFeaturedContentCount;
    private final Portal.Mode portalMode;
    private final SubscriptionInfo subscriptionInfo;
    private final Map<String, Object> unsupportedJson, unknownJson;

    /** json, the text this was read from, is not kept. */
    public PortalInfo(Access access, boolean allSSL, String basemapGalleryGroupQuery, String bingKey,
            boolean canSearchPublic, boolean canShareBingPublic, boolean canSharePublic, boolean commentsEnabled,
            long created, String culture, String customBaseUrl, Basemap defaultBasemap, Geometry defaultExtent,
            String description, List<PortalGroup> featuredGroups, String featuredItemsGroupQuery,
            HelperServices helperServices, String homePageFeaturedContent, int homePageFeaturedContentCount, String id,
            String ipCntryCode, boolean isPortal, boolean isReadOnly, String livingAtlasGroupQuery, long modified,
            String name, Portal.Mode portalMode, String portalName, String portalThumbnail, String readOnlyMessage,
            boolean showHomePageDescription, SubscriptionInfo subscriptionInfo, boolean supportsOAuth,
            String thumbnail, String urlKey, Basemap defaultVectorBasemap, boolean useVectorBasemaps,
            String vectorBasemapGalleryGroupQuery, Map<String, Object> unsupportedJson,
            Map<String, Object> unknownJson, String json) {
        this.access = access;
        this.allSSL = allSSL;
        this.basemapGalleryGroupQuery = basemapGalleryGroupQuery;
        this.bingKey = bingKey;
        this.canSearchPublic = canSearchPublic;
        this.canShareBingPublic = canShareBingPublic;
        this.canSharePublic = canSharePublic;
        this.commentsEnabled = commentsEnabled;
        this.created = created;
        this.culture = culture;
        this.customBaseUrl = customBaseUrl;
        this.defaultBasemap = defaultBasemap;
        this.defaultExtent = defaultExtent;
        this.description = description;
        this.featuredGroups = featuredGroups;
        this.featuredItemsGroupQuery = featuredItemsGroupQuery;
        this.helperServices = helperServices;
        this.homePageFeaturedContent = homePageFeaturedContent;
        this.homePageFeaturedContentCount = homePageFeaturedContentCount;
        this.id = id;
        this.ipCntryCode = ipCntryCode;
        this.isPortal = isPortal;
        this.isReadOnly = isReadOnly;
        this.livingAtlasGroupQuery = livingAtlasGroupQuery;
        this.modified = modified;
        this.name = name;
        this.portalMode = portalMode;
        this.portalName = portalName;
        this.portalThumbnail = portalThumbnail;
        this.readOnlyMessage = readOnlyMessage;
        this.showHomePageDescription = showHomePageDescription;
        this.subscriptionInfo = subscriptionInfo;
        this.supportsOAuth = supportsOAuth;
        this.thumbnail = thumbnail;
        this.urlKey = urlKey;
        this.defaultVectorBasemap = defaultVectorBasemap;
        this.useVectorBasemaps = useVectorBasemaps;
        this.vectorBasemapGalleryGroupQuery = vectorBasemapGalleryGroupQuery;
        this.unsupportedJson = unsupportedJson;
        this.unknownJson = unknownJson;
    }

    public Access getAccess() {
        return access;
    }

    public boolean isAllSSL() {
        return allSSL;
    }

    public boolean isCanSearchPublic() {
        return canSearchPublic;
    }

    public boolean isCanSharePublic() {
        return canSharePublic;
    }

    public long getCreated() {
        return created;
    }

    public String getName() {
        return name;
    }

    public Portal.Mode getPortalMode() {
        return portalMode;
    }

    public Basemap getDefaultBasemap() {
        return defaultBasemap;
    }

    public Geometry getDefaultExtent() {
        return defaultExtent;
    }

    public List<PortalGroup> getFeaturedGroups() {
        return featuredGroups;
    }

    public HelperServices getHelperServices() {
        return helperServices;
    }

    public Map<String, Object> getUnsupportedJson() {
        return unsupportedJson;
    }

    public Map<String, Object> getUnknownJson() {
        return unknownJson;
    }
}
