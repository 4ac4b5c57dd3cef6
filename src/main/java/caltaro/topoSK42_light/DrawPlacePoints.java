/*
 * A View that plots points given as decimal strings in the parallel lists xValues and yValues,
 * which outside code sets. onDraw parses each pair, keeps only the last 7 digits of x and the last
 * 6 of y, and finds the spread of each. It then picks a grid-cell size in ground units (n) and in
 * pixels (xn), draws the grid with five-digit labels centred on the rounded midpoints, and draws
 * numbered dots. x runs up the drawing frame and y runs across it. When y has the larger spread,
 * the canvas is given a quarter turn so that the larger spread still lies along the view's height.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawPlacePoints extends View {

    /**
     * Both lists must hold at least as many entries as xValues. A blank entry counts as 0, and
     * non-numeric text makes parseInt throw a NumberFormatException.
     */
    ArrayList<String> xValues, yValues;
    /**
     * Cleared and refilled on every draw with the parsed, truncated values.
     */
    ArrayList<Integer> xPoints = new ArrayList<>(), yPoints = new ArrayList<>();
    /**
     * Set once, in the constructor. It selects larger text and dots.
     */
    boolean largeScreen;

    TextView label;
    Context context;

    int theme;

    int screenWidth, screenHeight;


    public DrawPlacePoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenSize();
    }
    private void initScreenSize() {
        int disWidth, disHeight;
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 13)
        {
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            disWidth = size.x;
            disHeight = size.y;
        }
        else
        {
            Display display = wm.getDefaultDisplay();
            disWidth = display.getWidth();
            disHeight = display.getHeight();
        }
        // =============  Большой экран

        screenWidth = disWidth;
        screenHeight =disHeight;
        // For example, a 1080×2400 display counts as large, because its height is over 2100.
        if (disWidth > 2100 || disHeight > 2100)
            largeScreen = true;
        else
            largeScreen = false;

    }
    /** Draws the points on a coordinate grid. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p1 = new Paint();
        Paint pColor = new Paint();
        int XR = canvas.getWidth();
        int YR = canvas.getHeight();
        double k;
        // Height-to-width ratio, used only for the grid-step exception when the step would be at
        // most 1000. For example, 1920/1080 ≈ 1.78.
        k=(double)YR/(double)XR;

        switch (theme) {
            case 0:
                pColor.setColor(Color.argb(120,180,180,120));
                break;
            case 1:
                pColor.setColor( Color.argb(170,0,0,255) );
                break;
            case 2:
                pColor.setColor( 0);
                break;
        }

        canvas.drawPaint(pColor);

        // With null or empty input, only the background is painted.
        if(xValues == null || xValues.isEmpty())
            return;

        xPoints.clear();
        yPoints.clear();
        String num;
        int x, y, xmax, xmin, ymax, ymin, deltaX, deltaY;
        x=y=xmin=xmax=ymin=ymax=0;
        for (int i = 0; i < xValues.size(); i++) {
            // ----------------- x
            if(xValues.get(i).trim().length() < 1)
                x = 0;
            else {
                num = xValues.get(i).trim();
                // For example, "74123456" becomes 4123456. Negative numbers keep their sign.
                x = Integer.parseInt(num) % 10000000;
            }
            xPoints.add(x);
            // The first point seeds the minimum and maximum, so the starting value of 0 never
            // counts as a point.
            if(i==0) {
                xmin = x; xmax = x;
            }
            if(x < xmin) { xmin = x; }
            if(x > xmax) { xmax = x; }

            // ----------------- y
            if(yValues.get(i).trim().length() < 1)
                y = 0;
            else {
                num = yValues.get(i).trim();
                y = Integer.parseInt(num) % 1000000;
            }
            yPoints.add(y);
            if(i==0) {
                ymin = ymax = y;
            }
            if(y < ymin) { ymin = y; }
            if(y > ymax) { ymax = y; }
        }
        deltaX = xmax-xmin;
        deltaY = ymax-ymin;
        double prop;
        boolean XIsBig;
        // prop is the larger spread divided by the smaller, so it is at least 1. Double division
        // gives Infinity when only the smaller spread is 0, and NaN when both are 0. Both values
        // fail the comparisons below.
        if(deltaX >= deltaY) {
            prop = ((double) deltaX) / ((double)deltaY);
            XIsBig = true;
        }
        else {
            prop = ((double) deltaY) / ((double)deltaX);
            XIsBig = false;
        }

        String tex;
        // =============================  cardinal directions
        p1.setTextSize(35);
        if (largeScreen)
            p1.setTextSize(50);
        p1.setColor(Color.BLACK);
        // After translating by the height and rotating −90°, the frame's x axis runs up the screen
        // and its y axis runs to the right, so width and height are swapped for the rest of the
        // drawing.
        if(!XIsBig) {
            // draw rotated, with width and height swapped
            canvas.save();
            canvas.translate(0, canvas.getHeight());
            canvas.rotate(-90);
            YR = canvas.getWidth();
            XR = canvas.getHeight();
        }
        int X = XR/2;
        int Y = YR/2;

        tex = context.getResources().getString(R.string.N);
        // N is drawn near the top, S at the bottom, W at the left and E 30 px from the right of
        // the current frame.
        canvas.drawText(tex, X+7, 35, p1);
        tex = context.getResources().getString(R.string.S);
        canvas.drawText(tex, X+7, YR - 5, p1);

        tex = context.getResources().getString(R.string.W);
        canvas.drawText(tex, 5, Y-7, p1);
        tex = context.getResources().getString(R.string.E);
        canvas.drawText(tex, XR-30, Y-7, p1);

        p1.setStrokeWidth(1);
        int xScale, yScale, sc, n, sc1, shx, shy;

        int ttt = 0;

        // The midpoints are rounded to the nearest 1000. For example, xmin 4120300 and xmax
        // 4123900 give 4122100, then (4122100+500)/1000·1000 = 4122000.
        shx = ((xmax + xmin) / 2 + 500) / 1000 * 1000;
        shy = ((ymax + ymin) / 2 + 500) / 1000 * 1000;
        // sc is the number of grid intervals across. It defaults to 4 and drops to 2 when the
        // smaller spread is at most 2000 and the aspect test passes, or when there are at most 3
        // points.
        sc = 4;

        if( XIsBig && deltaY <= 2000 && prop < (double)YR/(double)XR) {
            sc = 2;
        }
        if( !XIsBig && deltaX <= 2000 && prop > (double)XR/(double)YR) {
            sc = 2;
        }
        if(xValues.size() <= 3) {
            sc = 2;
        }
        pColor.setTextSize(30);
        if (largeScreen)
            pColor.setTextSize(45);
        pColor.setColor(Color.GRAY);
        if(XIsBig) {
            // Ground distance per interval along each axis; sc1, the larger of the two, drives the
            // choice of step.
            xScale = deltaX / sc;
            yScale = deltaY / sc;
        }
        else {
            yScale = deltaX / sc;
            xScale = deltaY / sc;
        }
        sc1 = (xScale > yScale) ? xScale : yScale;
        // нарисуем сетку
        if(sc1 <= 1000 ) {
            n = 1000;
            if(XIsBig && deltaX > deltaY*k) { n = 2000; }
            // исключение, когда размер по y велик
            if(!XIsBig && deltaY > deltaX*k) { n = 2000; }
        }
        else if(sc1 > 1000 && sc1 <= 2000 ) n = 2000;
        else if(sc1 > 2000 && sc1 <= 5000 ) n = 5000;
        else if(sc1 > 5000 && sc1 <= 10000 ) n = 10000;
        else n = (sc1/10000)*10000;

        int xn;
        if( XIsBig) {
            // Pixel size of a cell. For example, XR=1080 with sc=4 gives xn=216 and vertical lines
            // at 108, 324, 540, 756 and 972, so the middle one sits at X.
            xn = XR / (sc + 1);
            for (int i = 0; i <= sc; i++) {
                canvas.drawLine(xn / 2 + i * xn, 0, xn / 2 + i * xn, YR, p1);
            }

            // Lines step out from the centre Y by xn in both directions, labelled shx ± i·n as the
            // last five digits padded with zeros. For example, shx=4122000 and n=1000 give "23000"
            // above the centre and "21000" below it.
            for (int i = 0; i <= Y / xn; i++) {
                canvas.drawLine(0, Y - xn * i, XR , Y - xn * i, p1);
                tex = String.format("%05d", (shx + i * n) % 100000);
                canvas.drawText(tex, 40, Y - xn * i - 5, pColor);

                canvas.drawLine(0, Y + xn * i, XR , Y + xn * i, p1);
                tex = String.format("%05d", (shx - i * n) % 100000);
                canvas.drawText(tex, 40, Y + xn * i - 5, pColor);

            }
            // In this rotated frame the labels read bottom-to-top near the bottom edge, just left
            // of the centre line and the lines one cell to each side of it.
            canvas.save();
            canvas.translate(0, canvas.getHeight());
            canvas.rotate(-90);
            tex = String.format("%05d",shy % 100000);
            canvas.drawText(tex, 20, X - 5, pColor);
            tex = String.format("%05d",(shy - n) % 100000);
            canvas.drawText(tex, 20, X - xn - 5, pColor);
            tex = String.format("%05d",(shy + n) % 100000);
            canvas.drawText(tex, 20, X + xn - 5, pColor);
            if(sc==4) {
                tex = String.format("%05d", (shy + n*2) % 100000);
                canvas.drawText(tex, 20, X + 2*xn - 5, pColor);
            }
            canvas.restore();
        }
        else {
            // The cell size comes from the screen width, which is YR here. Loop i draws lines at Y
            // ± i·xn, giving 2·sc+1 distinct lines.
            xn = YR / (sc + 1);
            for (int i = 0; i <= sc; i++) {
                ttt += 2;
                canvas.drawLine(0, Y - xn * i, XR , Y - xn * i, p1);
                tex = String.format("%05d", (shx + i * n) % 100000);
                canvas.drawText(tex, 40, Y - xn * i - 5, pColor);

                canvas.drawLine(0, Y + xn * i, XR, Y + xn * i, p1);
                tex = String.format("%05d", (shx - i * n) % 100000);
                canvas.drawText(tex, 40, Y + xn * i - 5, pColor);
            }
            for (int i = 0; i <= X / xn; i++) {
                canvas.drawLine(X - i * xn, 0, X - i * xn, YR, p1);
                canvas.drawLine(X + i * xn, 0, X + i * xn, YR, p1);
            }
            canvas.save();
            canvas.translate(0, YR);
            canvas.rotate(-90);
            tex = String.format("%05d",shy%100000);
            canvas.drawText(tex, 20, X - 5, pColor);
            tex = String.format("%05d",(shy - n) % 100000);
            canvas.drawText(tex, 20, X - xn - 5, pColor);
            tex = String.format("%05d",(shy + n) % 100000);
            canvas.drawText(tex, 20, X + xn - 5, pColor);
            // Here ttt ends at 2·(sc+1), which is at least 6, so this fourth label is drawn for
            // both values of sc.
            if(ttt>=4) {
                tex = String.format("%05d", (shy + n*2) % 100000);
                canvas.drawText(tex, 20, X + 2*xn - 5, pColor);
            }
            canvas.restore();
        }

        // ================
        pColor.setColor(Color.BLUE);
        p1.setTextSize(30);
        if (largeScreen)
            p1.setTextSize(50);
        p1.setColor(Color.BLUE);
        // Theme 1 switches the dots and numbers to yellow; the other themes keep them blue.
        if(theme == 1) {
            pColor.setColor(Color.YELLOW);
            p1.setColor(Color.YELLOW);
        }
        int cr = 7;
        if (largeScreen)
            cr = 15;
        for(int i = 0; i < xValues.size(); i++) {
            x = xPoints.get(i);
            y = yPoints.get(i);
            int XX, YY;
            if(XIsBig) {
                // Offsets are the ground distance from (shx, shy) divided by n and multiplied by
                // xn. For example, x=4123500, shx=4122000, n=1000 and xn=216 give YY=324, so the
                // dot sits 324 px above the centre.
                YY = (int)((double)(x - shx) / (double)n * (double)xn);
                XX = (int)((double)(y - shy) / (double)n * (double)xn);
                canvas.drawCircle(X + XX, Y - YY, cr, p1);
                // Each dot is labelled with its 1-based position in the input, 8 px above its
                // centre.
                tex = String.format("%d", i + 1);
                canvas.drawText(tex, X + XX, Y - YY - 8, pColor);
            }
            else {
                // The same mapping as above, applied in the rotated frame, so y runs along the
                // screen's height here.
                XX = (int)((double)(y - shy) / (double)n * (double)xn);
                YY = (int)((double)(x - shx) / (double)n * (double)xn);
                canvas.drawCircle(X + XX, Y - YY, cr, p1);
                tex = String.format("%d", i + 1);
                canvas.drawText(tex, X + XX, Y - YY - 8, pColor);
            }
        }

    }
}
