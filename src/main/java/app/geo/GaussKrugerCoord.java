/*
 * Converts a Gauss-Krüger grid position in metres, less the given offsets, to geographic latitude
 * and longitude in degrees, with the krasovsky flag choosing between two ellipsoid constant sets.
 * toGeographic first turns northing into a footpoint latitude through a sine series, then applies
 * series in the squared, normalized east distance to correct that latitude and to add a longitude
 * offset to the zone's central meridian. Construct, call toGeographic, then read latitude and
 * longitude.
 */
package app.geo;

import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

public class GaussKrugerCoord {
    public int easting;
    public double latitude;
    public double longitude;
    public int northing;
    public int zone;
    /**
     * Selects the semi-major axis and the meridian-arc divisor used in toGeographic; the series
     * coefficients are the same for both settings.
     */
    boolean krasovsky;
    int offsetX;
    int offsetY;

    public GaussKrugerCoord(final int northing, final int zone, final int easting, final boolean krasovsky,
                            final int offsetX, final int offsetY) {
        this.northing = northing;
        this.zone = zone;
        this.easting = easting;
        this.krasovsky = krasovsky;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Offsets are subtracted once here, so the stored northing and easting are already
        // shifted.
        this.northing = northing - offsetX;
        this.easting = easting - offsetY;
    }

    // Converts the grid position to latitude and longitude in degrees; always returns 0
    public int toGeographic() {
        // n is northing scaled to a meridian angle in radians, the starting point for the
        // footpoint latitude phi below.
        final double n = this.northing / (this.krasovsky ? 6367558.4968 : 6367444.65);
        final double a = this.krasovsky ? 6378245.0 : 6378137.0;
        this.longitude = 0.0;
        this.latitude = 0.0;
        final double phi = n + Math.sin(2.0 * n) * (0.00252588685 - Math.pow(sin(n), 2.0) * 1.49186E-5 + Math.pow(sin(n), 4.0) * 1.1904E-7);
        // The zone terms cancel: zone*1E6 - (zone*10+5)*1E5 is -500000, so delta is (easting -
        // 500000) / (a cos phi). Easting therefore carries no zone prefix; easting 600000 lies
        // 100000 m east of the central meridian.
        final double delta = (this.zone * 1E6 + this.easting - (this.zone * 10.0 + 5.0) * 100000.0) / (a * cos(phi));
        this.latitude = phi + -1.0 * pow(delta, 2.0) * sin(2.0 * phi) * (0.251684631 - pow(sin(phi), 2.0) * 0.003369263 + pow(sin(phi), 4.0) * 1.1276E-5 - pow(delta, 2.0) * (0.10500614 - pow(sin(phi), 2.0) * 0.04559916 + pow(sin(phi), 4.0) * 0.00228901 - pow(sin(phi), 6.0) * 2.987E-5 - pow(delta, 2.0) * (0.042858 - pow(sin(phi), 2.0) * 0.025318 + pow(sin(phi), 4.0) * 0.014346 - pow(sin(phi), 6.0) * 0.001264 - pow(delta, 2.0) * (0.01672 - pow(sin(phi), 2.0) * 0.0063 + pow(sin(phi), 4.0) * 0.01188 - pow(sin(phi), 6.0) * 0.00328))));
        // 57.29577951308232 is 180/π, turning radians into degrees.
        this.latitude *= 57.29577951308232;
        // The first term is the central meridian in radians: zone 7 gives (7 - 0.5) * 6 = 39
        // degrees.
        this.longitude = (this.zone - 0.5) * 6.0 / 57.29577951 + (1.0 - pow(sin(phi), 2.0) * 0.0033467108 - pow(sin(phi), 4.0) * 5.6002E-6 - pow(sin(phi), 6.0) * 1.87E-8 - pow(delta, 2.0) * (pow(sin(phi), 2.0) * 0.16273586 + 0.16778975 - pow(sin(phi), 4.0) * 5.249E-4 - pow(sin(phi), 6.0) * 8.46E-6 - pow(delta, 2.0) * (pow(sin(phi), 2.0) * 0.1487407 + 0.0420025 + pow(sin(phi), 4.0) * 0.005942 - pow(sin(phi), 6.0) * 1.5E-5 - pow(delta, 2.0) * (pow(sin(phi), 2.0) * 0.09477 + 0.0125 + pow(sin(phi), 4.0) * 0.03282 - pow(sin(phi), 6.0) * 3.4E-4 - pow(delta, 2.0) * (pow(sin(phi), 2.0) * 0.0524 + 0.0038 + pow(sin(phi), 4.0) * 0.0482 + pow(sin(phi), 6.0) * 0.0032))))) * delta;
        this.longitude *= 57.29577951308232;
        return 0;
    }
}
