/*
 * Converts portal helper-services JSON to and from HelperServices for Gson. Reading walks every
 * top-level property once. Nineteen named keys each fill one SimpleHelperService variable, two
 * keys fill lists of elevation and geocode infos, and every other key is collected and split by
 * PortalJsonUtils. All of these values then go to the HelperServices constructor. Writing goes
 * through a private Gson instance and then adds extra properties. The raw interface methods only
 * delegate to the typed ones.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.internal.util.GsonUtils;
import com.esri.arcgisruntime.portal.ElevationServiceInfo;
import com.esri.arcgisruntime.portal.GeocodeServiceInfo;
import com.esri.arcgisruntime.portal.HelperServices;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Custom serializer and deserializer for HelperServices.
 */

public final class HelperServicesTypeAdapter implements JsonDeserializer, JsonSerializer {

    // Names of properties that are not mapped to model properties.
    private static final String[] UNSUPPORTED_PROPERTY_NAMES = new String[]{};

    /**
     * A Gson of its own, built with GsonUtils.SerializationStrategy as its exclusion strategy and
     * used only for writing.
     */
    private final Gson mGson;

    /**
     * Default constructor.
     */
    public HelperServicesTypeAdapter() {
        mGson = new GsonBuilder().setExclusionStrategies(new GsonUtils.SerializationStrategy()).create();
    }


    /**
     * Builds the tree with mGson instead of the context and casts it to JsonObject. It then passes
     * the object and the tree to PortalJsonUtils.addExtraProperties before returning the tree. The
     * type and context arguments are not used.
     */
    public JsonElement serializeServices(HelperServices obj, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = (JsonObject) mGson.toJsonTree(obj);
        PortalJsonUtils.addExtraProperties(obj, jsonObject);
        return jsonObject;
    }

    /**
     * json must be a JSON object. Each known key fills its own field, and a known key that is
     * absent leaves that service null. defaultElevationLayers and geocode are appended to lists,
     * so when those keys are absent the lists are empty rather than null. Every other key is kept
     * and handed to splitUnsupported.
     */
    public HelperServices parseServices(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        List<ElevationServiceInfo> defaultElevationLayers = new ArrayList<>();
        List<GeocodeServiceInfo> geocodeServices = new ArrayList<>();
        // getAsJsonObject throws IllegalStateException when json is not an object, for example an
        // array. A Gson JsonObject keeps one value per key, so no property name is seen twice.
        Set<Map.Entry<String, JsonElement>> properties = json.getAsJsonObject().entrySet();
        // Sized to the total property count, the largest the unknown set can be. Hashtable rejects
        // null keys and values, but Gson entries hold none because a JSON null arrives as
        // JsonNull.
        Map<String, JsonElement> propertiesMap = new Hashtable<>(properties.size());
        HelperServices.SimpleHelperService analysis = null;
        HelperServices.SimpleHelperService asyncClosestFacility = null;
        HelperServices.SimpleHelperService asyncLocationAllocation = null;
        HelperServices.SimpleHelperService asyncODCostMatrix = null;
        HelperServices.SimpleHelperService asyncRoute = null;
        HelperServices.SimpleHelperService asyncServiceArea = null;
        HelperServices.SimpleHelperService asyncVRP = null;
        HelperServices.SimpleHelperService closestFacility = null;
        HelperServices.SimpleHelperService elevation = null;
        HelperServices.SimpleHelperService elevationSync = null;
        HelperServices.SimpleHelperService geoenrichment = null;
        HelperServices.SimpleHelperService geometry = null;
        HelperServices.SimpleHelperService hydrology = null;
        HelperServices.SimpleHelperService locationTracking = null;
        HelperServices.SimpleHelperService printTask = null;
        HelperServices.SimpleHelperService route = null;
        HelperServices.SimpleHelperService serviceArea = null;
        HelperServices.SimpleHelperService syncVRP = null;
        HelperServices.SimpleHelperService traffic = null;

        // Example: given {"route":{...},"geocode":[a,b],"x":1}, this loop sets route, appends two
        // entries to geocodeServices and stores x in propertiesMap. The other eighteen services
        // stay null and defaultElevationLayers stays empty.
        for (Map.Entry<String, JsonElement> property : properties) {
            String propertyName = property.getKey();

            // helper services
            if (propertyName.equals("analysis")) {
                // Each service object is handed back to the context, so it is read by whatever the
                // context's Gson uses for SimpleHelperService.
                analysis = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("asyncClosestFacility")) {
                asyncClosestFacility = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("asyncLocationAllocation")) {
                asyncLocationAllocation = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("asyncODCostMatrix")) {
                asyncODCostMatrix = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("asyncRoute")) {
                asyncRoute = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("asyncServiceArea")) {
                asyncServiceArea = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("asyncVRP")) {
                asyncVRP = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("closestFacility")) {
                closestFacility = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("elevation")) {
                elevation = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("elevationSync")) {
                elevationSync = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("geoenrichment")) {
                geoenrichment = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("geometry")) {
                geometry = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("hydrology")) {
                hydrology = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("locationTracking")) {
                locationTracking = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("printTask")) {
                printTask = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("route")) {
                route = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("serviceArea")) {
                serviceArea = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("syncVRP")) {
                syncVRP = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("traffic")) {
                traffic = context.deserialize(property.getValue(), HelperServices.SimpleHelperService.class);
            } else if (propertyName.equals("defaultElevationLayers")) {
                // The value is read as an array and its elements are appended, so the order of the
                // JSON array is kept.
                defaultElevationLayers.addAll(Arrays.asList(context.<ElevationServiceInfo[]>deserialize(property.getValue(), ElevationServiceInfo[].class)));
            } else if (propertyName.equals("geocode")) {
                geocodeServices.addAll(Arrays.asList(context.<GeocodeServiceInfo[]>deserialize(property.getValue(), GeocodeServiceInfo[].class)));
            } else {
                // Unrecognised keys keep their raw JsonElement for the split below.
                propertiesMap.put(propertyName, property.getValue());
            }
        }

        // Both maps are filled by splitUnsupported from propertiesMap, guided by
        // UNSUPPORTED_PROPERTY_NAMES; where each entry lands is decided there.
        Map<String, Object> stringProperties = new HashMap<>(propertiesMap.size());
        Map<String, Object> objectProperties = new HashMap<>(propertiesMap.size());
        PortalJsonUtils.splitUnsupported(UNSUPPORTED_PROPERTY_NAMES, propertiesMap, stringProperties, objectProperties);
        // The arguments are positional and the nineteen services share one type, so a swapped pair
        // would still compile. The order must match the HelperServices constructor.
        return new HelperServices(analysis,
                asyncClosestFacility,
                asyncLocationAllocation,
                asyncODCostMatrix,
                asyncRoute,
                asyncServiceArea,
                asyncVRP,
                closestFacility,
                elevation,
                elevationSync,
                geoenrichment,
                geometry,
                hydrology,
                locationTracking,
                printTask,
                route,
                serviceArea,
                syncVRP,
                traffic,
                defaultElevationLayers,
                geocodeServices,
                stringProperties,
                objectProperties);
    }

    /**
     * Gson entry point. The return type is Object because the raw JsonDeserializer interface is
     * implemented.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseServices(json, typeOfT, context);
    }

    /**
     * src is cast to HelperServices, so an object of any other type fails with ClassCastException.
     */
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeServices((HelperServices) src, typeOfSrc, context);
    }
}
