// Stand-in for the ArcGIS Runtime HelperServices (not served here): a portal's helper services, with
// fields named as in its JSON, and the properties of that JSON that have no field.
package com.esri.arcgisruntime.portal;

import java.util.List;
import java.util.Map;

public class HelperServices {
    /** A helper service by its URL. */
    public static class SimpleHelperService {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    private final SimpleHelperService analysis, asyncClosestFacility, asyncLocationAllocation, asyncODCostMatrix,
            asyncRoute, asyncServiceArea, asyncVRP, closestFacility, elevation, elevationSync, geoenrichment, geometry,
            hydrology, locationTracking, printTask, route, serviceArea, syncVRP, traffic;
    private final List<ElevationServiceInfo> defaultElevationLayers;
    private final List<GeocodeServiceInfo> geocode;
    private final Map<String, Object> unsupportedJson;
    private final Map<String, Object> unknownJson;

    public HelperServices(SimpleHelperService analysis, SimpleHelperService asyncClosestFacility,
            SimpleHelperService asyncLocationAllocation, SimpleHelperService asyncODCostMatrix,
            SimpleHelperService asyncRoute, SimpleHelperService asyncServiceArea, SimpleHelperService asyncVRP,
            SimpleHelperService closestFacility, SimpleHelperService elevation, SimpleHelperService elevationSync,
            SimpleHelperService geoenrichment, SimpleHelperService geometry, SimpleHelperService hydrology,
            SimpleHelperService locationTracking, SimpleHelperService printTask, SimpleHelperService route,
            SimpleHelperService serviceArea, SimpleHelperService syncVRP, SimpleHelperService traffic,
            List<ElevationServiceInfo> defaultElevationLayers, List<GeocodeServiceInfo> geocode,
            Map<String, Object> unsupportedJson, Map<String, Object> unknownJson) {
        this.analysis = analysis;
        this.asyncClosestFacility = asyncClosestFacility;
        this.asyncLocationAllocation = asyncLocationAllocation;
        this.asyncODCostMatrix = asyncODCostMatrix;
        this.asyncRoute = asyncRoute;
        this.asyncServiceArea = asyncServiceArea;
        this.asyncVRP = asyncVRP;
        this.closestFacility = closestFacility;
        this.elevation = elevation;
        this.elevationSync = elevationSync;
        this.geoenrichment = geoenrichment;
        this.geometry = geometry;
        this.hydrology = hydrology;
        this.locationTracking = locationTracking;
        this.printTask = printTask;
        this.route = route;
        this.serviceArea = serviceArea;
        this.syncVRP = syncVRP;
        this.traffic = traffic;
        this.defaultElevationLayers = defaultElevationLayers;
        this.geocode = geocode;
        this.unsupportedJson = unsupportedJson;
        this.unknownJson = unknownJson;
    }

    /**
     * Of the helper services stored above, this stub has a getter only for geometry, while the
     * Runtime HelperServices also has getters for others, such as the route and print task
     * services.
     */
    public SimpleHelperService getGeometryService() {
        return geometry;
    }

    public List<GeocodeServiceInfo> getGeocodeServices() {
        return geocode;
    }

    public Map<String, Object> getUnsupportedJson() {
        return unsupportedJson;
    }

    public Map<String, Object> getUnknownJson() {
        return unknownJson;
    }
}
