/*
 * Maps UnitSystem values to and from the JSON strings "english" and "metric". toJson writes
 * IMPERIAL as english and METRIC as metric, and fromJson reverses this while ignoring case.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.UnitSystem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes and de-serializes UnitSystem objects.
 * 
 */
public final class UnitSystemAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * IMPERIAL is written under this name rather than under the constant's own name.
     */
    private final static String SERIALIZED_NAME_IMPERIAL = "english";
    private final static String SERIALIZED_NAME_METRIC = "metric";

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return fromJson(jsonElement, type, jsonDeserializationContext);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return toJson((UnitSystem) src, typeOfSrc, context);
    }

    public JsonElement toJson(UnitSystem src, Type typeOfSrc, JsonSerializationContext context) {
        String prop = null;
        // Constants other than IMPERIAL and METRIC leave prop null.
        if (src == UnitSystem.IMPERIAL) {
            prop = SERIALIZED_NAME_IMPERIAL;
        } else if (src == UnitSystem.METRIC) {
            prop = SERIALIZED_NAME_METRIC;
        }
        return new JsonPrimitive(prop);
    }

    public UnitSystem fromJson(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        String value = jsonElement.toString();
        // The JSON text includes its quotes, so "\"Metric\"" becomes Metric, which matches metric
        // ignoring case and yields METRIC.
        if (value.length() > 2) {
            String unitSystem = value.substring(1, value.length() - 1);
            if (SERIALIZED_NAME_IMPERIAL.equalsIgnoreCase(unitSystem)) {
                return UnitSystem.IMPERIAL;
            } else if (SERIALIZED_NAME_METRIC.equalsIgnoreCase(unitSystem)) {
                return UnitSystem.METRIC;
            }
        }
        // Empty or unrecognized strings give null here rather than a default constant.
        return null;
    }
}
