// Stand-in for the ArcGIS Runtime TextSymbol (not served here): a text of a size and colour, aligned on
// its point.
package com.esri.arcgisruntime.symbology;

public class TextSymbol extends Symbol {
    public enum HorizontalAlignment { CENTER }

    public enum VerticalAlignment { TOP, MIDDLE }

    private final float size;
    private final String text;
    private final int color;
    private final HorizontalAlignment horizontalAlignment;
    private final VerticalAlignment verticalAlignment;

    public TextSymbol(float size, String text, int color, HorizontalAlignment horizontalAlignment,
            VerticalAlignment verticalAlignment) {
        this.size = size;
        this.text = text;
        this.color = color;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
    }
}
