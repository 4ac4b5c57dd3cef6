package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.geometry.Geometry;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Retrieves an instance of a
 * {@link com.esri.arcgisruntime.geometry.Geometry Geometry} from a Json object.
 */
public final class GeometryAdapter implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The element is written back out as JSON text and parsed by Geometry.fromJson, so the
        // result and any parse failure come entirely from that method.
        return parseGeometry(jsonElement, type, jsonDeserializationContext);
    }

    /**
     * Extracts an instance of a Geometry based on some {@link JsonElement} representing the geometry.
     *
     * @param jsonElement the json element
     * @param type the type
     * @param jsonDeserializationContext the current deserialization context
     * @return instance of Geometry based on the json element
     *
     */
    public Geometry parseGeometry(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // Use fromjson which is implemented to deserialize a json element of geometry.
        return Geometry.fromJson(jsonElement.toString());
    }
}
