// Stand-in for the Mapbox Maps SDK's style Layer (not served here): a named layer and its properties.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public class Layer {
    public final String id;
    public final String sourceId;
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value.value);
        }
    }
}
