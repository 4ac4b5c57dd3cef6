// Stand-in for the Mapbox Maps SDK's Mapbox entry point (the SDK runs on its native renderer, which cannot run
// here): keeps the access token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Ignores the context, which the Maps SDK keeps as its application context.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null || !instance.accessToken.equals(accessToken)) {
            instance = new Mapbox(accessToken);
        }
        return instance;
    }
}
