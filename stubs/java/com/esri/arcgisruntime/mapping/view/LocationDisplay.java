// Stand-in for the ArcGIS Runtime LocationDisplay (not served here): takes GPS fixes from the
// LocationManager while started, recentres its MapView on each unless auto-pan is off, and reports
// starting and stopping to its listeners.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

public class LocationDisplay {
    public enum AutoPanMode { OFF, COMPASS_NAVIGATION }

    public interface DataSourceStatusChangedListener {
        void onStatusChanged(DataSourceStatusChangedEvent event);
    }

    public static class DataSourceStatusChangedEvent {
        private final boolean started;
        private final Throwable error;

        DataSourceStatusChangedEvent(boolean started, Throwable error) {
            this.started = started;
            this.error = error;
        }

        public boolean isStarted() {
            return started;
        }

        public Throwable getError() {
            return error;
        }
    }

    private final MapView mapView;
    private final LocationManager locationManager;
    private final List<DataSourceStatusChangedListener> listeners = new ArrayList<>();
    private final LocationListener fixListener = this::onFix;
    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private boolean started;

    LocationDisplay(MapView mapView) {
        this.mapView = mapView;
        locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void addDataSourceStatusChangedListener(DataSourceStatusChangedListener listener) {
        listeners.add(listener);
    }

    public void setAutoPanMode(AutoPanMode mode) {
        autoPanMode = mode;
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts GPS updates; without the location permission it reports the failure instead. */
    public void startAsync() {
        try {
            // The status is reported before startAsync returns, on the caller's thread, while in
            // the ArcGIS Runtime the data source starts asynchronously.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, fixListener, Looper.getMainLooper());
            started = true;
            report(null);
        } catch (SecurityException e) {
            report(e);
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixListener);
        started = false;
        report(null);
    }

    private void onFix(Location fix) {
        // Fixes only move the view here and no location symbol is drawn, unlike the ArcGIS Runtime
        // display, which also shows the position on the map.
        if (autoPanMode != AutoPanMode.OFF)
            mapView.setViewpointCenterAsync(new Point(fix.getLongitude(), fix.getLatitude(), SpatialReferences.getWgs84()), mapView.getMapScale());
    }

    private void report(Throwable error) {
        for (DataSourceStatusChangedListener l : new ArrayList<>(listeners))
            l.onStatusChanged(new DataSourceStatusChangedEvent(started, error));
    }
}
