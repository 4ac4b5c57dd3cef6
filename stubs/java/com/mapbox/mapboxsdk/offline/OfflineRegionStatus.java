// Stand-in for the Mapbox Maps SDK's OfflineRegionStatus (not served here): how far a download has got.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {
    private final long completed;
    private final long required;

    OfflineRegionStatus(long completed, long required) {
        this.completed = completed;
        this.required = required;
    }

    /** The count of completed resources. */
    public long a() {
        return completed;
    }

    /** The count of required resources. */
    public long b() {
        return required;
    }

    /** Whether the download is complete. */
    public boolean c() {
        return completed >= required;
    }

    /** Whether the required count is exact (the stand-in counts the tiles exactly). */
    public boolean d() {
        return true;
    }
}
