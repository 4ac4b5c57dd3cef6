/*
 * Static checks a connector applies before logging on behalf of a component. It checks whether the
 * origin may be used at all, whether the event, parameter and user property names avoid the
 * reserved "_" prefix, and whether an event name owned by one component is being logged under
 * another component's origin. prepareEvent then stamps the origin into the parameters.
 */
package connector;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * What another component may log through the connector. Names starting with "_" belong to the
 * measurement SDK, and names starting with a component's origin and "_" to that component.
 */
public class AnalyticsRules {
    /** Origins the measurement SDK logs under itself. */
    private static final List<String> SDK_ORIGINS = Arrays.asList("app", "auto");
    /**
     * Each of these origins owns event names that start with its own name and "_":
     * "fiam_impression" logged from origin "crash" is refused.
     */
    private static final List<String> COMPONENT_ORIGINS = Arrays.asList("fiam", "crash", "clx");
    private static final String RESERVED = "_";

    public static boolean isOriginAllowed(String origin) {
        // "app" and "auto" are refused; any other origin passes.
        return !SDK_ORIGINS.contains(origin);
    }

    /** The event's name and its parameters' names must not be the SDK's. */
    public static boolean isEventAllowed(String name, Bundle params) {
        if (name.startsWith(RESERVED)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (key.startsWith(RESERVED)) {
                return false;
            }
        }
        return true;
    }

    /** A component's event names are logged only under that component's origin. */
    public static boolean isOriginEventAllowed(String origin, String name, Bundle params) {
        for (String owner : COMPONENT_ORIGINS) {
            if (name.startsWith(owner + RESERVED) && !owner.equals(origin)) {
                return false;
            }
        }
        return true;
    }

    /** Tags the event with its origin ("_o"), under the SDK's reserved prefix. */
    public static void prepareEvent(String origin, String name, Bundle params) {
        // Must run after isEventAllowed, because the reserved "_o" key it adds would fail that
        // check.
        params.putString(RESERVED + "o", origin);
    }

    public static boolean isUserPropertyAllowed(String origin, String name) {
        // The origin plays no part here; only the reserved prefix is refused.
        return !name.startsWith(RESERVED);
    }
}
