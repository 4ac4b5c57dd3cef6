// Stand-in for the Mapbox Maps SDK's OfflineRegionError (not served here): why a download failed.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {
    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    /** The message. */
    public String a() {
        return message;
    }

    /** The reason. */
    public String b() {
        return reason;
    }
}
