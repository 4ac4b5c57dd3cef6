// Stand-in for the Mapbox Maps SDK's style Source (not served here): a named source of map data.
package com.mapbox.mapboxsdk.style.sources;

public class Source {
    public final String id;
    public final String url;

    protected Source(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
