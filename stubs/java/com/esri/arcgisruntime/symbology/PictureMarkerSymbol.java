// Stand-in for the ArcGIS Runtime PictureMarkerSymbol (not served here): a point drawn as a picture of a
// given size.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

public class PictureMarkerSymbol extends Symbol {
    private final BitmapDrawable image;
    private float width, height;

    public PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
        width = image.getIntrinsicWidth();
        height = image.getIntrinsicHeight();
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
