// Stand-in for the Mapbox Maps SDK's style Source (the SDK runs on its native renderer, which cannot run
// here): a named source of map data.
package com.mapbox.mapboxsdk.style.sources;

public class Source {
    private final String id;
    private final String url;

    protected Source(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
