// Stand-in for the Mapbox Maps SDK's OfflineRegionStatus (the SDK runs on its native renderer, which cannot
// run here): how far a download has got.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {
    private final long completed;
    private final long required;

    OfflineRegionStatus(long completed, long required) {
        this.completed = completed;
        this.required = required;
    }

    public long getCompletedResourceCount() {
        return completed;
    }

    public long getRequiredResourceCount() {
        return required;
    }

    public boolean isComplete() {
        return completed >= required;
    }

    /** Whether the required count is exact (the stand-in counts the tiles exactly). */
    public boolean isRequiredResourceCountPrecise() {
        // Fixed true here; the SDK can give false while its required count is still an estimate.
        return true;
    }
}
