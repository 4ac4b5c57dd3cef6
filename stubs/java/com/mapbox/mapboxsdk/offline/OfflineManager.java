// Stand-in for the Mapbox Maps SDK's OfflineManager (the SDK runs on its native renderer, which cannot run
// here): keeps the offline regions in memory for the process, lists and creates them, and holds the tile count
// limit; answers come on the main thread.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class OfflineManager {
    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private static OfflineManager instance;
    final List<OfflineRegion> regions = new ArrayList<>();
    long tileLimit = 6000;

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) instance = new OfflineManager();
        return instance;
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list = regions.toArray(new OfflineRegion[0]);
        post(() -> callback.onList(list));
    }

    /** Creates a region from its definition and metadata. */
    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, final CreateOfflineRegionCallback callback) {
        final OfflineRegion region = new OfflineRegion(this, definition, metadata);
        post(() -> {
            regions.add(region);
            callback.onCreate(region);
        });
    }

    public void setOfflineMapboxTileCountLimit(long limit) {
        tileLimit = limit;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
