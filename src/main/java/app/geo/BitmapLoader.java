package app.geo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import imaging.BitmapRenderer;

import caltaro.topoSK42_light.Trg0;

public class BitmapLoader {
    Context context;
    int color;
    String path;

    public BitmapLoader(final Context context, final String path, final int colorIndex) {
        this.context = context;
        this.path = path;
        final int[] colors = Trg0.colorPalette;
        // colorIndex must not be negative; indices past the palette fall back to red.
        if (colorIndex < colors.length) {
            this.color = colors[colorIndex];
        } else {
            this.color = Color.RED;
        }
    }

    public Bitmap loadBitmap() {
        final BitmapRenderer imageLoader = new BitmapRenderer(this.context);
        imageLoader.setMode(3);
        // Red doubles as "no colour", so a palette entry with that value is never applied
        // either.
        if (this.color != Color.RED) {
            imageLoader.setColor(this.color);
        }
        return imageLoader.render(this.path);
    }
}
