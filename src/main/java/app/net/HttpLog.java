package app.net;

import com.mapbox.mapboxsdk.log.Logger;

public class HttpLog {
    public static boolean enabled = true;
    public static boolean verbose;

    /**
     * The second argument is logged as the message under the fixed tag; nothing is logged while
     * enabled is false.
     */
    public static void log(final int level, final String tag) {
        if (HttpLog.enabled) {
            Logger.log(level, "Mbgl-HttpRequest", tag);
        }
    }

    public static void logFailure(final int errorType, final String lastModified, final String replacement) {
        String errorTypeStr;
        if (errorType == 1) {
            errorTypeStr = "temporary";
        } else if (errorType == 0) {
            errorTypeStr = "connection";
        } else {
            errorTypeStr = "permanent";
        }

        final String message = String.format("Request failed due to a %s error: %s %s", errorTypeStr, lastModified,
                (HttpLog.verbose ? replacement : ""));

        // 1 gives level 3 (temporary), 0 gives 4 (connection), and any other code gives 5
        // (permanent).
        final int logLevel = (errorType == 1) ? 3 : ((errorType == 0) ? 4 : 5);
        log(logLevel, message);
    }

    static {
        HttpLog.verbose = false;
    }
}
