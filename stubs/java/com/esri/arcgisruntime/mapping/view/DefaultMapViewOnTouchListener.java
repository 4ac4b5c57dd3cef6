// Stand-in for the ArcGIS Runtime DefaultMapViewOnTouchListener (not served here): a touch listener whose
// gesture detector calls onSingleTapConfirmed for a single tap.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DefaultMapViewOnTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        // Only taps reach this listener here, while the ArcGIS Runtime listener also pans and
        // zooms the map on drag and pinch gestures.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
