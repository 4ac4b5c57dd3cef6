// Stand-in for the Mapbox Maps SDK's style Layer (the SDK runs on its native renderer, which cannot run here):
// a named layer and its properties.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            // Only stored and never read here; the SDK applies each property to the drawn map.
            properties.put(value.name, value.value);
        }
    }
}
