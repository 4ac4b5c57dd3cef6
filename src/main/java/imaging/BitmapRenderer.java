/*
 * Produces a new square ARGB marker bitmap on every call to render. The bitmap is sized from the
 * display density, filled with a disc in the current colour, and given the label in white bold,
 * centred. The colour set by setColor stays for every later render on the same instance.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a marker icon with a label (a point number) on a disc of the set colour, red by default.
 * The size follows the screen density.
 */
public class BitmapRenderer {
    Context context;
    int color = Color.RED;

    public BitmapRenderer(Context context) {
        this.context = context;
    }

    /** BitmapLoader sets mode 3, the disc; it is the one mode drawn. */
    public void setMode(int mode) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bitmap render(String label) {
        // This is 40 dp in pixels, rounded; a density of 2.0 gives an 80×80 bitmap.
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The radius is one pixel short of half the size, which keeps the anti-aliased rim inside
        // the bitmap.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 1, paint);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels longer than two characters get the smaller text; at 80 px that is 32 px instead
        // of 40 px.
        paint.setTextSize(size * (label.length() > 2 ? 0.4f : 0.5f));
        // The text is centred on its baseline: half of ascent + descent moves it to the middle.
        canvas.drawText(label, size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }
}
