package app.net;

public class MapboxUrls {
    public static String addEventsParam(final String host, final String param, final int index) {
        String str = param;
        if (isMapboxHost(host)) {
            final StringBuilder sb = new StringBuilder();
            String separator;
            // Index 0 means param has no query yet, so "?" opens one; otherwise "&" appends.
            if (index == 0) {
                separator = "?";
            } else {
                separator = "&";
            }
            sb.append(separator);
            sb.append("events=true");
            str = param + sb.toString();
        }
        return str;
    }

    private static boolean isMapboxHost(final String host) {
        // Case-sensitive; only the bare domains or their subdomains match, so "notmapbox.com" is
        // left unchanged.
        return host.equals("mapbox.com") || host.endsWith(".mapbox.com") || host.equals("mapbox.cn") || host.endsWith(".mapbox.cn");
    }
}
