// Stand-in for the Mapbox Maps SDK's OfflineRegionError (the SDK runs on its native renderer, which cannot run
// here): why a download failed.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {
    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }
}
