// Stand-in for the Mapbox Maps SDK's PropertyFactory (the SDK runs on its native renderer, which cannot run
// here): builds style property values.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyFactory {
    public static PropertyValue<Integer> hillshadeHighlightColor(int color) {
        return new PropertyValue<>("hillshade-highlight-color", color);
    }

    public static PropertyValue<Integer> hillshadeShadowColor(int color) {
        return new PropertyValue<>("hillshade-shadow-color", color);
    }

    /** The text of a symbol layer's labels. */
    public static PropertyValue<String> textField(String text) {
        return new PropertyValue<>("text-field", text);
    }

    /** The raster opacity: a number or an expression in the style specification's array form. */
    public static PropertyValue<Object> rasterOpacity(Object opacity) {
        return new PropertyValue<>("raster-opacity", opacity);
    }
}
