// Stand-in for the ArcGIS Runtime GeometryEngine (not served here): projects points between WGS84
// (4326) and Web Mercator (3857).
package com.esri.arcgisruntime.geometry;

public class GeometryEngine {
    private static final double R = 6378137.0;

    public static Geometry project(Geometry geometry, SpatialReference to) {
        // Only points in WGS84 or Web Mercator are projected here, while the ArcGIS Runtime
        // projects any geometry between many spatial references.
        Point p = (Point) geometry;
        int from = p.getSpatialReference() == null ? 4326 : p.getSpatialReference().getWkid();
        if (from == to.getWkid()) {
            return new Point(p.getX(), p.getY(), to);
        }
        if (from == 3857 && to.getWkid() == 4326) {
            double lon = Math.toDegrees(p.getX() / R);
            double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2);
            return new Point(lon, lat, to);
        }
        if (from == 4326 && to.getWkid() == 3857) {
            double x = R * Math.toRadians(p.getX());
            double y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.getY()) / 2));
            return new Point(x, y, to);
        }
        throw new UnsupportedOperationException("Projection " + from + " to " + to.getWkid());
    }
}
