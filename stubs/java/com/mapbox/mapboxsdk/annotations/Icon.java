// Stand-in for the Mapbox Maps SDK's annotation Icon (not served here): the bitmap a marker shows.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    public final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
