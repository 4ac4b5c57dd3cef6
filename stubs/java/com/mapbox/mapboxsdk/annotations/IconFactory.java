// Stand-in for the Mapbox Maps SDK's IconFactory (not served here): makes marker icons from bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    /** The factory for a context. */
    public static IconFactory e(Context context) {
        return new IconFactory(context);
    }

    /** An icon from a drawable or mipmap resource. */
    public Icon d(int resourceId) {
        return new Icon(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    /** An icon from a bitmap. */
    public Icon c(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
