// Stand-in for the Mapbox Maps SDK's PropertyFactory (not served here): builds style property values.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyFactory {
    /** The hillshade highlight colour. */
    public static PropertyValue<Integer> g(int color) {
        return new PropertyValue<>("hillshade-highlight-color", color);
    }

    /** The hillshade shadow colour. */
    public static PropertyValue<Integer> h(int color) {
        return new PropertyValue<>("hillshade-shadow-color", color);
    }

    /** The text of a symbol layer's labels. */
    public static PropertyValue<String> q(String text) {
        return new PropertyValue<>("text-field", text);
    }

    /** The raster opacity: a number or an expression in the style specification's array form. */
    public static PropertyValue<Object> p(Object opacity) {
        return new PropertyValue<>("raster-opacity", opacity);
    }
}
