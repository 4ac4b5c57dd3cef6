// Stand-in for the ArcGIS Runtime Geometry (not served here): the base of the geometries, read from
// ArcGIS JSON (points {x, y}, envelopes {xmin, ymin, xmax, ymax}, polylines {paths}).
package com.esri.arcgisruntime.geometry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class Geometry {
    private final SpatialReference spatialReference;

    protected Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public static Geometry fromJson(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        SpatialReference sr = o.has("spatialReference")
                ? SpatialReference.create(o.getAsJsonObject("spatialReference").get("wkid").getAsInt()) : null;
        if (o.has("x")) {
            return new Point(o.get("x").getAsDouble(), o.get("y").getAsDouble(), sr);
        }
        if (o.has("xmin")) {
            return new Envelope(o.get("xmin").getAsDouble(), o.get("ymin").getAsDouble(),
                    o.get("xmax").getAsDouble(), o.get("ymax").getAsDouble(), sr);
        }
        if (o.has("paths")) {
            PointCollection points = new PointCollection(sr);
            // Every path is merged into one part, where the library's Polyline keeps each path as
            // a part.
            for (JsonElement path : o.getAsJsonArray("paths")) {
                for (JsonElement xy : path.getAsJsonArray()) {
                    JsonArray a = xy.getAsJsonArray();
                    points.add(new Point(a.get(0).getAsDouble(), a.get(1).getAsDouble(), sr));
                }
            }
            return new Polyline(points);
        }
        // Polygons and multipoints reach this throw; the library's fromJson reads them.
        throw new IllegalArgumentException("Unsupported geometry JSON: " + json);
    }
}
