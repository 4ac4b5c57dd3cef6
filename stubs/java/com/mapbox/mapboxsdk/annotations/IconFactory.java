// Stand-in for the Mapbox Maps SDK's IconFactory (the SDK runs on its native renderer, which cannot run here):
// makes marker icons from bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        // Builds a new factory on every call, where the Maps SDK hands back one shared factory.
        return new IconFactory(context);
    }

    /** An icon from a drawable or mipmap resource. */
    public Icon fromResource(int resourceId) {
        return new Icon(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
