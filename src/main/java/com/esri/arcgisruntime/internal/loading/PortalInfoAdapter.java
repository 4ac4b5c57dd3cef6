/*
 * Converts portal information JSON to and from PortalInfo objects. fromJson reads each recognized
 * key into a local variable. Nested values such as the default basemap, extent, featured groups
 * and helper services go through the caller's deserialization context. The remaining keys are
 * collected in a leftover map that PortalJsonUtils.splitUnsupported divides into two maps by
 * UNSUPPORTED_PROPERTY_NAMES, and everything, together with the original JSON text, is passed to
 * the PortalInfo constructor. toJson serializes through a private Gson instance, then lets
 * PortalJsonUtils add extra properties.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.portal.HelperServices;
import com.esri.arcgisruntime.portal.Portal.Mode;
import com.esri.arcgisruntime.portal.PortalGroup;
import com.esri.arcgisruntime.portal.PortalInfo;
import com.esri.arcgisruntime.portal.PortalInfo.Access;
import com.esri.arcgisruntime.portal.SubscriptionInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serializes and deserializes instances of PortalInfo.
 */
public final class PortalInfoAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Names passed to splitUnsupported to sort the keys that fromJson's entry loop does not
     * recognize into the two property maps.
     */
    private static final String[] UNSUPPORTED_PROPERTY_NAMES = { "analysisLayersGroupQuery", "appInfo",
            "authorizedCrossOriginDomains", "availableCredits", "backgroundImage", "canListApps", "canListData",
            "canListPreProvisionedItems", "canProvisionDirectPurchase", "canSignInArcGIS", "canSignInIDP",
            "colorSetsGroupQuery", "creditAssignments", "defaultUserCreditAssignment", "galleryTemplatesGroupQuery",
            "helpBase", "httpPort", "httpsPort", "layerTemplatesGroupQuery", "livingAtlasGroupQuery",
            "maxTokenExpirationMinutes", "metadataEditable", "metadataFormats", "orgEmail", "orgPhone", "orgUrl",
            "portalHostname", "portalProperties", "region", "rotatorPanels", "stylesGroupQuery",
            "supportsHostedServices", "symbolSetsGroupQuery", "templatesGroupQuery", "units",
            "updateUserProfileDisabled", "useStandardizedQuery", "mfaAdmins", "contacts", "mfaEnabled", "user" };

    /**
     * Used only when serializing. Deserialization uses the context handed to fromJson instead.
     */
    private final Gson mGson;

    public PortalInfoAdapter() {
        // PortalGroupAdapter implements both serializer and deserializer, so nested PortalGroup
        // values in toJson go through its toJson. It is built with null, so it holds no group
        // instance of its own.
        mGson = (new GsonBuilder()).setExclusionStrategies(new GsonSupport.BuilderOption()).registerTypeAdapter(Basemap.class, new BasemapAdapter())
                .registerTypeAdapter(Geometry.class, new GeometryAdapter()).registerTypeAdapter(PortalGroup.class, new PortalGroupAdapter(null)).create();
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return toJson((PortalInfo) src, typeOfSrc, context);
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return fromJson(jsonElement, type, jsonDeserializationContext);
    }

    /**
     * As with groups, the tree must be a JSON object for the cast to succeed. Extra properties are
     * added afterwards into that same object, so they appear alongside the serialized fields.
     */
    public JsonElement toJson(PortalInfo src, Type typeOfSrc, JsonSerializationContext context) {
        // serialize using Gson
        JsonObject jsonObject = (JsonObject) mGson.toJsonTree(src);

        // add any extra properties
        PortalJsonUtils.addExtraProperties(src, jsonObject);

        return jsonObject;
    }

    public PortalInfo fromJson(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // extract properties that have explicit properties in the class
        Access access = null;
        // These are the values used when a key is absent: canSearchPublic, canSharePublic and
        // commentsEnabled start true, the other booleans false, homePageFeaturedContentCount 0,
        // timestamps Long.MIN_VALUE, objects and strings null, and featuredGroups an empty list.
        boolean allSSL = false;
        String basemapGalleryGroupQuery = null;
        String bingKey = null;
        boolean canSearchPublic = true;
        boolean canShareBingPublic = false;
        boolean canSharePublic = true;
        boolean commentsEnabled = true;
        long created = Long.MIN_VALUE;
        String culture = null;
        String customBaseUrl = null;
        Basemap defaultBasemap = null;
        Geometry defaultExtent = null;
        String description = null;
        List<PortalGroup> featuredGroups = new ArrayList<PortalGroup>();
        String featuredItemsGroupQuery = null;
        HelperServices helperServices = null;
        String homePageFeaturedContent = null;
        int homePageFeaturedContentCount = 0;
        String id = null;
        String ipCntryCode = null;
        boolean isPortal = false;
        boolean isReadOnly = false;
        String livingAtlasGroupQuery = null;
        long modified = Long.MIN_VALUE;
        String name = null;
        Mode mode = null;
        String portalName = null;
        String portalThumbnail = null;
        String readOnlyMessage = null;
        boolean showHomePageDescription = false;
        SubscriptionInfo subscriptionInfo = null;
        boolean supportsOAuth = false;
        String thumbnail = null;
        String urlKey = null;
        Basemap defaultVectorBasemap = null;
        boolean useVectorBasemaps = false;
        String vectorBasemapGalleryGroupQuery = null;

        // find all the JSON elements and iterate through them
        Set<Entry<String, JsonElement>> set = jsonElement.getAsJsonObject().entrySet();
        // Collects every key that no branch below recognizes, with its raw JSON value, for the
        // split further down.
        Map<String, JsonElement> props = new Hashtable<>(set.size());
        for (Iterator<Entry<String, JsonElement>> it = set.iterator(); it.hasNext();) {
            Entry<String, JsonElement> entry = it.next();

            // Keys are compared exactly and case-sensitively. A JsonObject holds each key at most
            // once, so each variable is assigned at most once per call.
            if (entry.getKey().equals("access")) {
                // Access, Basemap, Geometry, HelperServices, Mode and SubscriptionInfo values are
                // converted by whatever the caller's context has registered. The result therefore
                // depends on the Gson instance that invoked this adapter, not on mGson.
                access = jsonDeserializationContext.deserialize(entry.getValue(), Access.class);
            } else if (entry.getKey().equals("allSSL")) {
                allSSL = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("basemapGalleryGroupQuery")) {
                basemapGalleryGroupQuery = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("bingKey")) {
                bingKey = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("canSearchPublic")) {
                canSearchPublic = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("canShareBingPublic")) {
                canShareBingPublic = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("canSharePublic")) {
                canSharePublic = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("commentsEnabled")) {
                commentsEnabled = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("created")) {
                // getAsLong reads the number as given; created and modified keep Long.MIN_VALUE
                // only when their key is missing entirely.
                created = entry.getValue().getAsLong();
            } else if (entry.getKey().equals("culture")) {
                culture = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("customBaseUrl")) {
                customBaseUrl = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("defaultBasemap")) {
                defaultBasemap = jsonDeserializationContext.deserialize(entry.getValue(), Basemap.class);
            } else if (entry.getKey().equals("defaultExtent")) {
                defaultExtent = jsonDeserializationContext.deserialize(entry.getValue(), Geometry.class);
            } else if (entry.getKey().equals("description")) {
                description = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("featuredGroups")) {
                // The group array also goes through the context. Its elements are appended to
                // featuredGroups in JSON order, so a two-element array yields a list of size 2.
                PortalGroup[] groups = jsonDeserializationContext.deserialize(entry.getValue(), PortalGroup[].class);
                for (PortalGroup portalGroup : groups) {
                    featuredGroups.add(portalGroup);
                }
            } else if (entry.getKey().equals("featuredItemsGroupQuery")) {
                featuredItemsGroupQuery = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("helperServices")) {
                helperServices = jsonDeserializationContext.deserialize(entry.getValue(), HelperServices.class);
            } else if (entry.getKey().equals("homePageFeaturedContent")) {
                homePageFeaturedContent = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("homePageFeaturedContentCount")) {
                // Gson's getAsInt also reads a numeric string such as "5", not only a JSON number.
                homePageFeaturedContentCount = entry.getValue().getAsInt();
            } else if (entry.getKey().equals("id")) {
                id = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("ipCntryCode")) {
                ipCntryCode = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("isPortal")) {
                isPortal = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("isReadOnly")) {
                isReadOnly = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("livingAtlasGroupQuery")) {
                livingAtlasGroupQuery = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("modified")) {
                modified = entry.getValue().getAsLong();
            } else if (entry.getKey().equals("name")) {
                name = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("portalMode")) {
                // The JSON key is "portalMode", while the local variable and constructor argument
                // are called mode.
                mode = jsonDeserializationContext.deserialize(entry.getValue(), Mode.class);
            } else if (entry.getKey().equals("portalName")) {
                portalName = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("portalThumbnail")) {
                portalThumbnail = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("readOnlyMessage")) {
                readOnlyMessage = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("showHomePageDescription")) {
                showHomePageDescription = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("subscriptionInfo")) {
                subscriptionInfo = jsonDeserializationContext.deserialize(entry.getValue(), SubscriptionInfo.class);
            } else if (entry.getKey().equals("supportsOAuth")) {
                supportsOAuth = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("thumbnail")) {
                thumbnail = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("urlKey")) {
                urlKey = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("defaultVectorBasemap")) {
                // Converted the same way as defaultBasemap, through the context's Basemap
                // handling.
                defaultVectorBasemap = jsonDeserializationContext.deserialize(entry.getValue(), Basemap.class);
            } else if (entry.getKey().equals("useVectorBasemaps")) {
                useVectorBasemaps = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("vectorBasemapGalleryGroupQuery")) {
                vectorBasemapGalleryGroupQuery = PortalJsonUtils.readString(entry);
            } else {
                // other properties will be handled as additional properties below
                props.put(entry.getKey(), entry.getValue());
            }
        }

        HashMap<String, Object> jsonProps = new HashMap<>(props.size());

        // Both maps start empty and splitUnsupported fills them from props. The constructor below
        // also receives the complete input JSON as text, including keys that were already read
        // into typed variables.
        HashMap<String, Object> additionalProps = new HashMap<>(props.size());

        // split the properties based on whether this implementation supports them
        PortalJsonUtils.splitUnsupported(UNSUPPORTED_PROPERTY_NAMES, props, jsonProps, additionalProps);

        // create an instance using the properties that were read
        return new PortalInfo(access, allSSL, basemapGalleryGroupQuery, bingKey, canSearchPublic, canShareBingPublic,
                canSharePublic, commentsEnabled, created, culture, customBaseUrl, defaultBasemap, defaultExtent,
                description, featuredGroups, featuredItemsGroupQuery, helperServices, homePageFeaturedContent,
                homePageFeaturedContentCount, id, ipCntryCode, isPortal, isReadOnly, livingAtlasGroupQuery, modified,
                name, mode, portalName, portalThumbnail, readOnlyMessage, showHomePageDescription, subscriptionInfo,
                supportsOAuth, thumbnail, urlKey, defaultVectorBasemap, useVectorBasemaps,
                vectorBasemapGalleryGroupQuery, jsonProps, additionalProps, jsonElement.toString());
    }
}
