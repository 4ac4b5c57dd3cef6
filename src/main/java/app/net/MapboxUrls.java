/*
 * Appends an events=true query parameter to a URL only when its host is a Mapbox domain; other
 * URLs come back unchanged.
 */
package app.net;

public class MapboxUrls {
    public static String addEventsParam(final String host, final String url, final int querySize) {
        String str = url;
        if (isMapboxHost(host)) {
            final StringBuilder sb = new StringBuilder();
            String separator;
            // A querySize of 0 means url has no query yet, so "?" opens one; otherwise "&" appends.
            if (querySize == 0) {
                separator = "?";
            } else {
                separator = "&";
            }
            sb.append(separator);
            sb.append("events=true");
            // Example: a Mapbox host with url /styles/x.json and querySize 0 gives
            // /styles/x.json?events=true; a nonzero querySize adds &events=true instead.
            str = url + sb.toString();
        }
        return str;
    }

    /**
     * Matches the exact domains or any subdomain; the leading dot in each suffix check stops a
     * host that merely ends in those letters from matching.
     */
    private static boolean isMapboxHost(final String host) {
        return host.equals("mapbox.com") || host.endsWith(".mapbox.com") || host.equals("mapbox.cn") || host.endsWith(".mapbox.cn");
    }
}
