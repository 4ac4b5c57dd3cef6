package app.net;

import android.util.Log;

import com.mapbox.mapboxsdk.log.Logger;

public class HttpLog {
    public static boolean enabled = true;
    public static boolean verbose;

    /**
     * The message is logged under the fixed tag; nothing is logged while enabled is false.
     */
    public static void log(final int level, final String message) {
        if (HttpLog.enabled) {
            Logger.log(level, "Mbgl-HttpRequest", message);
        }
    }

    public static void logFailure(final int errorType, final String errorMessage, final String requestUrl) {
        String errorTypeStr;
        if (errorType == 1) {
            errorTypeStr = "temporary";
        } else if (errorType == 0) {
            errorTypeStr = "connection";
        } else {
            errorTypeStr = "permanent";
        }

        final String message = String.format("Request failed due to a %s error: %s %s", errorTypeStr, errorMessage,
                (HttpLog.verbose ? requestUrl : ""));

        // 1 (temporary) logs at DEBUG, 0 (connection) at INFO, and any other code (permanent) at
        // WARN.
        final int logLevel = (errorType == 1) ? Log.DEBUG : ((errorType == 0) ? Log.INFO : Log.WARN);
        log(logLevel, message);
    }

    static {
        HttpLog.verbose = false;
    }
}
