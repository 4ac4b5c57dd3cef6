// Stand-in for the ArcGIS Runtime Basemap (not served here): a basemap by its type, or as read from
// its ArcGIS JSON; Gson reads and writes it as that JSON.
package com.esri.arcgisruntime.mapping;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(Basemap.JsonForm.class)
public class Basemap {
    public enum Type { TERRAIN_WITH_LABELS_VECTOR, STREETS_VECTOR, IMAGERY_WITH_LABELS_VECTOR }

    private final String json;

    private Basemap(String json) {
        this.json = json;
    }

    public static Basemap fromJson(String json) {
        // The text is only checked to be a JSON object and kept as is, while the ArcGIS Runtime
        // builds the basemap's layers from it.
        JsonParser.parseString(json).getAsJsonObject();
        return new Basemap(json);
    }

    public String toJson() {
        return json;
    }

    static class JsonForm implements JsonSerializer<Basemap>, JsonDeserializer<Basemap> {
        @Override
        public JsonElement serialize(Basemap src, java.lang.reflect.Type type, JsonSerializationContext context) {
            return JsonParser.parseString(src.json);
        }

        @Override
        public Basemap deserialize(JsonElement json, java.lang.reflect.Type type, JsonDeserializationContext context) {
            return fromJson(json.toString());
        }
    }
}
