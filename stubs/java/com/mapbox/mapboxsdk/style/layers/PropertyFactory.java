// Stand-in for the Mapbox Maps SDK's PropertyFactory (the SDK runs on its native renderer, which cannot run
// here): builds style property values.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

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

    /** The raster opacity as an expression. */
    public static PropertyValue<Expression> rasterOpacity(Expression opacity) {
        return new PropertyValue<>("raster-opacity", opacity);
    }
}
