/*
 * Checks that MapboxUrls adds the events parameter for mapbox.com, mapbox.cn and their subdomains,
 * and for no other host.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapboxUrlsTest {
    @Test
    public void addsEventsParamForMapboxHosts() {
        assertEquals("https://api.mapbox.com/v4/a.json?events=true",
                MapboxUrls.addEventsParam("api.mapbox.com", "https://api.mapbox.com/v4/a.json", 0));
        // The last argument chooses the separator: 0 gives ?, and 1 or 2 give &, even for a URL
        // with no query.
        assertEquals("https://mapbox.cn/a?x=1&events=true", MapboxUrls.addEventsParam("mapbox.cn", "https://mapbox.cn/a?x=1", 1));
        assertEquals("u&events=true", MapboxUrls.addEventsParam("mapbox.com", "u", 2));
        assertEquals("u&events=true", MapboxUrls.addEventsParam("a.b.mapbox.cn", "u", 1));
    }

    @Test
    public void leavesHostsThatOnlyLookAlike() {
        // Hosts that merely contain, extend or shorten a Mapbox name are left unchanged.
        for (String host : new String[] {"notmapbox.com", "mapbox.com.evil.org", "mapbox.co", "api.mapbox.community"}) {
            assertEquals("u", MapboxUrls.addEventsParam(host, "u", 0));
        }
    }
}
