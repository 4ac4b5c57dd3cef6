/*
 * A View that fills its area with white and then a tint chosen by theme. When compassVisible is
 * above zero, it also draws a compass dial: a ring, a cross, the letters W and E, and a red needle
 * from the centre toward bearing degrees. onDraw reads the package-visible fields theme,
 * compassVisible and bearing on every pass, so callers that change them must invalidate the view
 * to see the change.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawImg extends View {

    /**
     * Themes 0, 1 and 2 choose a tint; any other value leaves pColor at the default Paint colour.
     */
    int theme;

    int compassVisible = 0;
    /**
     * Degrees, measured clockwise from straight up. A value outside 0..359 leaves the needle end
     * at (0,0), the top-left corner.
     */
    int bearing = 0;

    public DrawImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /** Draws the compass dial with the bearing arrow. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int XR = canvas.getWidth();
        int YR = canvas.getHeight();
        int X = XR/2;
        int Y=YR/2;
        // Radius of the dial. For example, a 400×300 view gives X=200, Y=150 and R=135.
        int R = (Math.min(X,Y)-15);
        Paint pLine = new Paint();
        Paint pColor = new Paint();

        switch (theme) {
            case 0:
                pColor.setColor(Color.argb(120,180,180,120));
               break;
            case 1:
                pColor.setColor( Color.argb(170,0,0,255) );
                 break;
            case 2:
                // Colour 0 is fully transparent, so theme 2 shows the plain white fill.
                pColor.setColor( 0);
                break;
        }

        pLine.setColor(Color.WHITE);
        // White goes down first, so the translucent tint blends with white rather than with
        // whatever lies behind the view.
        canvas.drawPaint(pLine);
        canvas.drawPaint(pColor);

        // =============  компас
        if(compassVisible > 0) {
            // The inner disk's radius is R-2 (133 when R=135), so a 2 px rim is left: black around
            // light grey for theme 2, and white around the tint for the other themes.
            if(theme == 2) {
                pLine.setColor(Color.BLACK);
                canvas.drawCircle(X, Y, R, pLine);
                pLine.setColor(Color.argb(255, 225, 225, 225));
                canvas.drawCircle(X, Y, Math.min(X, Y) - 17, pLine);
            }
                else {
                canvas.drawCircle(X, Y, R, pLine);
                canvas.drawCircle(X, Y, Math.min(X, Y) - 17, pColor);
            }
            switch (theme) {
                case 0:
                    pLine.setColor(Color.WHITE);
                    break;
                case 1:
                    pLine.setColor(Color.WHITE);
                    break;
                case 2:
                    pLine.setColor(Color.BLACK);
            }

            pLine.setStrokeWidth(2);
            canvas.drawLine(X - R, Y, X + R, Y, pLine);
            canvas.drawLine(X, Y - R, X, Y + R, pLine);
            pLine.setTextSize(30);
            // Only W and E are drawn, placed just outside the left and right ends of the
            // horizontal line.
            canvas.drawText("W", X-R-35, Y-5, pLine);
            canvas.drawText("E", X+R+10, Y-5, pLine);
            int xt = 0;
            int yt = 0;
            // Each of the four quadrant branches works out to xt = X + R·sin(b) and yt = Y −
            // R·cos(b). For example, b=120 with R=135 takes the second branch: cos 30°·135 ≈ 116
            // and sin 30°·135 ≈ 67, so xt = X+116 and yt = Y+67. Casting to int cuts off the
            // fractions.
            if (bearing >= 0 && bearing <= 90) {
                xt = X + (int) (R * Math.sin(((bearing) / 360.0) * Math.PI * 2));
                yt = Y - (int) (R * Math.cos((bearing / 360.0) * Math.PI * 2));
            }
            if (bearing > 90 && bearing <= 180) {
                xt = X + (int) (R * Math.cos(((bearing - 90) / 360.0) * Math.PI * 2));
                yt = Y + (int) (R * Math.sin(((bearing - 90) / 360.0) * Math.PI * 2));
            }
            if (bearing > 180 && bearing < 270) {
                xt = X - (int) (R * Math.sin(((bearing - 180) / 360.0) * Math.PI * 2));
                yt = Y + (int) (R * Math.cos(((bearing - 180) / 360.0) * Math.PI * 2));
            }
            if (bearing >= 270 && bearing < 360) {
                xt = X - (int) (R * Math.sin(((360 - bearing) / 360.0) * Math.PI * 2));
                yt = Y - (int) (R * Math.cos(((360 - bearing) / 360.0) * Math.PI * 2));
            }
            pLine.setColor(Color.RED);
            pLine.setStrokeWidth(3);
            canvas.drawLine(X, Y, xt, yt, pLine);
            // A dot of radius 12 marks the tip of the needle.
            canvas.drawCircle(xt, yt, 12, pLine);
        }
    }
}
