package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.mapping.Basemap;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Retrieves an instance of {@link com.esri.arcgisruntime.mapping.Basemap Basemap} from a Json object.
 */
public final class BasemapAdapter implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The element is turned back into JSON text and parsed again by Basemap.fromJson, so
        // whatever that method accepts or rejects applies here unchanged.
        return parseBasemap(jsonElement, type, jsonDeserializationContext);
    }

    /**
     * Instantiates a Basemap, using the basemap Json element.
     *
     * @param jsonElement the json element
     * @param type the type
     * @param jsonDeserializationContext the current deserialization context
     * @return the extracted instance of Basemap
     */
    public Basemap parseBasemap(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // Use fromJson which is implemented to deserialize a json element of Basemap.
        return Basemap.fromJson(jsonElement.toString());
    }
}
