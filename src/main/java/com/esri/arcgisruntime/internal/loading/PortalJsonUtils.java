/*
 * Static helpers for the portal JSON adapters. When reading, readString turns one value into a
 * String, and splitUnsupported sorts the properties a model has no field for into its two maps.
 * When writing, the public addExtraProperties overloads take both maps from a PortalInfo,
 * PortalGroup or HelperServices and serialize each value back into the output object with one
 * shared Gson.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.portal.HelperServices;
import com.esri.arcgisruntime.portal.PortalGroup;
import com.esri.arcgisruntime.portal.PortalInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the JSON properties the portal adapters share: string values, and the properties
 * a model has no field for, which it keeps in two maps (the unsupported ones, named by the adapter,
 * and the unknown rest) with their JSON elements as values.
 */
final class PortalJsonUtils {
    /**
     * One Gson instance is reused for every call; Gson instances can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    private PortalJsonUtils() {
    }

    /** A JSON null gives null, any other value its string form. */
    static String readString(Map.Entry<String, JsonElement> entry) {
        // The value must be a JSON primitive or a JSON null.
        return entry.getValue().isJsonNull() ? null : entry.getValue().getAsString();
    }

    /** Puts each property named in unsupportedNames into unsupported, and every other one into unknown. */
    static void splitUnsupported(String[] unsupportedNames, Map<String, JsonElement> properties,
            Map<String, Object> unsupported, Map<String, Object> unknown) {
        // Names are compared exactly, so a key that differs only in case goes to unknown.
        List<String> names = Arrays.asList(unsupportedNames);
        for (Map.Entry<String, JsonElement> property : properties.entrySet()) {
            (names.contains(property.getKey()) ? unsupported : unknown).put(property.getKey(), property.getValue());
        }
    }

    static void addExtraProperties(PortalInfo src, JsonObject json) {
        addExtraProperties(src.getUnsupportedJson(), src.getUnknownJson(), json);
    }

    static void addExtraProperties(PortalGroup src, JsonObject json) {
        addExtraProperties(src.getUnsupportedJson(), src.getUnknownJson(), json);
    }

    static void addExtraProperties(HelperServices src, JsonObject json) {
        addExtraProperties(src.getUnsupportedJson(), src.getUnknownJson(), json);
    }

    /** Writes both maps' properties back into json. */
    private static void addExtraProperties(Map<String, Object> unsupported, Map<String, Object> unknown, JsonObject json) {
        // The unsupported map is written first and the unknown map second. JsonObject.add replaces
        // an existing member, so a key present in both ends up with the unknown value, and any
        // member the adapter already wrote under the same key is overwritten.
        for (Map<String, Object> properties : Arrays.asList(unsupported, unknown)) {
            for (Map.Entry<String, Object> property : properties.entrySet()) {
                json.add(property.getKey(), GSON.toJsonTree(property.getValue()));
            }
        }
    }
}
