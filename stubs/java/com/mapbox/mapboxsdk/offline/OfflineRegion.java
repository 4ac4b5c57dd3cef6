// Stand-in for the Mapbox Maps SDK's OfflineRegion (the SDK runs on its native renderer, which cannot run
// here): a region kept in memory; made active, it counts its tiles zoom by zoom through the observer, or
// reports the manager's tile limit passed.
package com.mapbox.mapboxsdk.offline;

/**
 * Fetches nothing: while active, each posted step adds one zoom level's tile count to the
 * completed count, whereas the SDK downloads tiles and other resources through its native code.
 */
public class OfflineRegion {
    static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();
    }

    private final OfflineManager manager;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private int nextZoom;
    private long completed;

    OfflineRegion(OfflineManager manager, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.definition = definition;
        this.metadata = metadata;
        nextZoom = (int) definition.getMinZoom();
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    /** Sets the download state: STATE_ACTIVE starts or resumes the download. */
    public void setDownloadState(int state) {
        this.state = state;
        if (state == STATE_ACTIVE) OfflineManager.post(this::step);
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void delete(final OfflineRegionDeleteCallback callback) {
        state = STATE_INACTIVE;
        manager.regions.remove(this);
        OfflineManager.post(callback::onDelete);
    }

    /** Takes the tiles of the next zoom level, and reports the status. */
    private void step() {
        if (state != STATE_ACTIVE) return;
        long required = definition.tileCount();
        if (required > manager.tileLimit) {
            state = STATE_INACTIVE;
            if (observer != null) observer.mapboxTileCountLimitExceeded(manager.tileLimit);
            return;
        }
        if (nextZoom <= (int) definition.getMaxZoom()) completed += definition.tileCount(nextZoom++);
        OfflineRegionStatus status = new OfflineRegionStatus(completed, required);
        if (status.isComplete()) state = STATE_INACTIVE;
        else OfflineManager.post(this::step);
        // Only this and the limit callback ever fire here; onError never does, unlike the SDK,
        // which reports failed downloads through it.
        if (observer != null) observer.onStatusChanged(status);
    }
}
