// Stand-in for the Mapbox Maps SDK's PropertyValue (the SDK runs on its native renderer, which cannot run
// here): a named style property value.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
