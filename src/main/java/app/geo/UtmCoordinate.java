/*
 * Converts a WGS84 latitude and longitude to UTM through a native routine, while the zone number
 * and hemisphere are worked out here. convert accepts latitudes from -80 to 72 and longitudes from
 * -180 to 180, ends included; outside these it returns false and leaves the output fields as they
 * were.
 */
package app.geo;

import ndk_gate.NDK_Gate;

public class UtmCoordinate {
    public double easting;
    public String hemisphere;
    double latitude;
    double longitude;
    public double northing;
    public int zone;

    public UtmCoordinate(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zone = 0;
    }

    public boolean convert() {
        boolean ok = false;
        // The loop runs at most once; each break exits it, so it acts as a block that can end
        // early.
        while (true) {
            if (this.latitude > 72.0 || this.latitude < -80.0) {
                break;
            }

            if (this.longitude < -180.0 || this.longitude > 180.0) {
                break;
            }

            // Inputs are narrowed to float before the native call; utm[0] is read as northing and
            // utm[1] as easting.
            final float[] utm = NDK_Gate.wgs84ToUtm((float) this.latitude, (float) this.longitude);

            // Example: longitude 37.6 gives floor(217.6 / 6) + 1 = 37.
            this.zone = (int) (Math.floor((this.longitude + 180.0) / 6.0) + 1.0);
            // Longitude 180 gives 61, whose meridian 183 is zone 1's -177: the same zone.
            if (this.zone == 61) this.zone = 1;
            this.northing = utm[0];
            this.easting = utm[1];
            this.hemisphere = "N";
            // A latitude of exactly 0 counts as northern.
            if (this.latitude < 0.0) {
                this.hemisphere = "S";
            }

            ok = true;
            break;
        }
        return ok;
    }
}
