// Stand-in for the Mapbox Maps SDK's annotation Icon (the SDK runs on its native renderer, which cannot run
// here): the bitmap a marker shows.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
