// Stand-in for the Mapbox Maps SDK's OfflineTilePyramidRegionDefinition (the SDK runs on its native renderer,
// which cannot run here): a style, bounds and zoom range, and the count of the map tiles they cover.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition {
    private final String styleUrl;
    private final float pixelRatio;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;

    public OfflineTilePyramidRegionDefinition(String styleUrl, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleUrl = styleUrl;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    public String getStyleURL() {
        return styleUrl;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    /** The count of tiles covering the bounds at one zoom level (2^zoom tiles a side, Web Mercator). */
    long tileCount(int zoom) {
        int n = 1 << zoom;
        long columns = tileX(bounds.getLonEast(), n) - tileX(bounds.getLonWest(), n) + 1;
        long rows = tileY(bounds.getLatSouth(), n) - tileY(bounds.getLatNorth(), n) + 1;
        return columns * rows;
    }

    /** The count of tiles covering the bounds at every whole zoom from the lowest to the highest. */
    long tileCount() {
        long count = 0;
        // The SDK's class has no tile count, since its native downloader works out the tiles; here
        // fractional zooms are cut to whole levels, so 2.5 to 4.9 counts zooms 2, 3 and 4.
        for (int zoom = (int) minZoom; zoom <= (int) maxZoom; zoom++) count += tileCount(zoom);
        return count;
    }

    private static int tileX(double longitude, int n) {
        return clamp((int) Math.floor((longitude + 180) / 360 * n), n);
    }

    private static int tileY(double latitude, int n) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        return clamp((int) Math.floor((0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * n), n);
    }

    private static int clamp(int tile, int n) {
        return Math.max(0, Math.min(n - 1, tile));
    }
}
