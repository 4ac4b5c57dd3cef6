// Stand-in for the Mapbox Maps SDK's Logger (the SDK runs on its native renderer, which cannot run here):
// writes to android.util.Log.
package com.mapbox.mapboxsdk.log;

import android.util.Log;

public class Logger {
    public static void log(int severity, String tag, String message) {
        Log.println(severity, tag, message);
    }
}
