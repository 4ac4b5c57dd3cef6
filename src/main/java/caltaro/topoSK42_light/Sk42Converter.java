/*
 * Converts a latitude/longitude pair into SK-42 Gauss–Krüger zone, northing and easting. calculate
 * checks the latitude range and the upper longitude bound, then formats the input as
 * degrees-minutes-seconds. Unless alreadySk42 is set, toSk42 shifts the coordinates from WGS84
 * through ПЗ-90 to SK-42. The zone comes from the SK-42 longitude, and computeNorthing and
 * computeEasting evaluate series expansions around that zone's axial meridian. Offsets are added
 * only on the WGS path, and results are left in public fields that reset clears.
 */
package caltaro.topoSK42_light;

public class Sk42Converter {

    // dms - degrees minutes seconds  ddd mm ss.ssss
    public double latitude, longitude;
    public String latitudeDms, longitudeDms;

    public int zone;
    public int northing, easting;
    public String sk42LatitudeDms, sk42LongitudeDms;
    public double sk42Latitude, sk42Longitude;

    public boolean alreadySk42;

    /**
     * Metre corrections added in calculate only when the input was converted from WGS84. This
     * constructor sets them to zero.
     */
    int northingOffset, eastingOffset;

    Sk42Converter(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        alreadySk42 = false;
        reset();

        northingOffset = 0;
        eastingOffset = 0;
    }

    /**
     * Преобразование WGS84 в СК-42 (через ПЗ-90).
     * Результат записывается в sk42Latitude и sk42Longitude.
     *
     * @param lat широта WGS84, градусы
     * @param lon долгота WGS84, градусы
     */
    void toSk42(double lat, double lon) {

        // Both stages below work in radians. The trailing `* 180 / Math.PI * (Math.PI / 180)` on
        // pzLat and pzLon cancels out, so they stay in radians, while the final SK-42 values are
        // converted to degrees.
        double latRad = lat * (Math.PI / 180);
        double lonRad = lon * (Math.PI / 180);

        // WGS84 -> ПЗ-90; e² = 2f - f² of each ellipsoid
        double e2w = 2 * 0.0033528106647474805 - Math.pow(0.0033528106647474805, 2);
        double e2p = 2 * 0.0033528037351842955 - Math.pow(0.0033528037351842955, 2);
        double e2 = (e2w + e2p) * 0.5;

        //формула радиуса кривизны
        double m = (1 - e2) * 6378136.5 * Math.pow(1 - Math.pow(Math.sin(latRad), 2) * e2, -3.0 / 2.0);
        double n = Math.pow(1 - Math.pow(Math.sin(latRad), 2) * e2, -0.5) * 6378136.5;

        double dLon = 206264.8062 / (Math.cos(latRad) * n)
                * (Math.sin(lonRad) * -1.08 + Math.cos(lonRad) * 0.27) - 0.16;
        double pzLat = (latRad + (206264.8062 / m * (n / 6378136.5 * e2 * Math.sin(latRad) * Math.cos(latRad) * -1.0
                + (Math.pow(n, 2) / Math.pow(6378136.5, 2) + 1.0) * n * Math.sin(latRad) * Math.cos(latRad)
                * (e2p - e2w) * 0.5
                - (Math.cos(lonRad) * 1.08 + Math.sin(lonRad) * 0.27) * Math.sin(latRad) + Math.cos(latRad) * 0.9)
                - e2 * 206264.8062 * Math.cos(latRad) * Math.sin(latRad) * 0.12 * Math.pow(10, -6))
                * 4.842158837222246e-06) * 180 / Math.PI * (Math.PI / 180);
        double pzLon = (lonRad + dLon * 4.842158837222246e-06) * 180 / Math.PI * (Math.PI / 180);

        // ПЗ-90 -> СК-42
        double e2k42 = 2 * 0.003352329869259135 - Math.pow(0.003352329869259135, 2);
        double e2k = (e2k42 + e2p) * 0.5;
        double oneMinusE2k = 1 - e2k;

        //формула радиуса кривизны
        double mk = oneMinusE2k * 6378190.5 * Math.pow(1 - Math.pow(Math.sin(pzLat), 2) * e2k, -3.0 / 2.0);
        double nk = Math.pow(1 - Math.pow(Math.sin(pzLat), 2) * e2k, -0.5) * 6378190.5;

        sk42Longitude = ((206264.8062 / (Math.cos(pzLat) * nk) * (Math.sin(pzLon) * 25 + Math.cos(pzLon) * 141)
                + Math.tan(pzLat) * oneMinusE2k * (Math.sin(pzLon) * 0.35) - 0.66) * 4.842158837222246e-06 + pzLon)
                * 180 / Math.PI;
        sk42Latitude = (pzLat + (206264.8062 / mk * (nk / 6378190.5 * e2k * Math.sin(pzLat) * Math.cos(pzLat) * 109
                + (Math.pow(nk, 2) / Math.pow(6378190.5, 2) + 1) * nk * Math.sin(pzLat) * Math.cos(pzLat)
                * (e2k42 - e2p) * 0.5
                - (Math.cos(pzLon) * -25 + Math.sin(pzLon) * 141) * Math.sin(pzLat) + Math.cos(pzLat) * 80)
                + Math.cos(pzLon) * 0.35 * (e2k * Math.cos(2 * pzLat) + 1)) * 4.842158837222246e-06)
                * 180 / Math.PI;
    }

    public int calculate() {
        // An out-of-range input returns 0 before any output field is written, leaving the earlier
        // results in place. Only longitudes above 360 are rejected.
        if (longitude > 360) return 0;
        if (latitude > 90) return 0;
        if (latitude < -90) return 0;

        latitudeDms = formatDms(latitude);
        longitudeDms = formatDms(longitude);

        if (!alreadySk42) {
            toSk42(latitude, longitude);
        } else {
            sk42Latitude = latitude;
            sk42Longitude = longitude;
        }
        sk42LatitudeDms = formatDms(sk42Latitude);
        sk42LongitudeDms = formatDms(sk42Longitude);

        boolean fromWgs = !alreadySk42;
        // Six-degree zones: longitude 37.6 gives 1+(int)6.27 = 7, whose axial meridian is 3+6·6 =
        // 39°.
        zone = 1 + (int) (sk42Longitude / 6.0);
        northing = computeNorthing(zone, sk42Latitude, sk42Longitude, fromWgs);
        // computeEasting prefixes the zone number through its false easting, and the modulo strips
        // it. In zone 7 the value 7,500,000+y becomes 500,000+y.
        easting = computeEasting(zone, sk42Latitude, sk42Longitude, fromWgs) % 1000000;

        if (fromWgs) {
            northing = northing + northingOffset;
            easting = easting + eastingOffset;
        }

        return 1;
    }

    public void reset() {
        sk42LongitudeDms = "";
        sk42LatitudeDms = "";
        longitudeDms = "";
        latitudeDms = "";
        sk42Longitude = 0;
        sk42Latitude = 0;
        zone = 0;
        easting = 0;
        northing = 0;
    }

    String formatDms(double decimalDegree) {
        int degree = (int) decimalDegree;
        double fract = decimalDegree % 1;
        int minute = (int) (fract * 60.0);
        fract = fract * 60 - minute;
        double second = fract * 60.0;
        String dms = String.format("%d° %02d' %07.4f''", degree, minute, second);

        return dms;
    }

    int computeNorthing(int zone, double latitude, double longitude, boolean fromWgs) {
        double notrad = 0.017453292519943295; // pi/180

        double arcRadius = 6367444.650;
        if (fromWgs) {
            arcRadius = 6367558.4969;
        }

        // осевой меридиан зоны
        double axialMeridian = 3.0 + (zone - 1) * 6.0;

        // dl2 is the squared longitude difference from the axial meridian, in radians. It is zero
        // on the axial meridian, where the series reduces to sin(2B)·k1North.
        double dl2 = (longitude - axialMeridian) / 57.29577951308;
        dl2 = Math.pow(dl2, 2);

        double latRad = notrad * latitude;

        double sinLat = Math.sin(latRad);

        // меридиональная дуга
        double k1North = 16002.89 + 66.9607 * Math.pow(sinLat, 2) + 0.3515 * Math.pow(sinLat, 4);

        double series = Math.sin(latRad * 2) * (k1North - (dl2 * (1594561.25
                + 5336.535 * Math.pow(sinLat, 2) + 26.790 * Math.pow(sinLat, 4) + 0.149 * Math.pow(sinLat, 6)
                + (672483.4 - 811219.9 * Math.pow(sinLat, 2) + 5420.0 * Math.pow(sinLat, 4)
                - 10.6 * Math.pow(sinLat, 6) + (278194.0 - 830174.0 * Math.pow(sinLat, 2)
                + 572434.0 * Math.pow(sinLat, 4) - 16010.0 * Math.pow(sinLat, 6) + (109500.0
                - 574700.0 * Math.pow(sinLat, 2) + 863700.0 * Math.pow(sinLat, 4)
                - 398600.0 * Math.pow(sinLat, 6)) * dl2) * dl2) * dl2)));

        // Adding 0.5 before the int cast rounds to the nearest metre for positive values.
        return (int) (arcRadius * latRad - series + 0.5);
    }

    int computeEasting(int zone, double latitude, double longitude, boolean fromWgs) {
        double notrad = 0.017453292519943295; // pi/180
        // The base radius is chosen by fromWgs, and the a2, a4 and a6 terms add latitude-dependent
        // corrections to it.
        double semiMajor = 6378137;

        if (fromWgs) {
            semiMajor = 6378245;
        }

        double axialMeridian = 3.0 + (zone - 1) * 6.0;
        double dl = (longitude - axialMeridian) / 57.29577951308;
        double dl2 = Math.pow(dl, 2);
        double a2 = 21346.1415 * Math.pow(Math.sin(latitude * notrad), 2);

        double a4 = 107.159 * Math.pow((Math.sin(latitude * notrad)), 4);
        double a6 = 0.5977 * Math.pow((Math.sin(latitude * notrad)), 6);

        double sinLat = Math.sin(latitude * notrad);
        double dlSeries = 1070204.16 - 2136826.66 * Math.pow(sinLat, 2)
                + 17.98 * Math.pow(sinLat, 4) - 11.99 * Math.pow(sinLat, 6)
                + (270806.0 - 1523417.0 * Math.pow(sinLat, 2)
                + 1327645.0 * Math.pow(sinLat, 4) - 21701.0 * Math.pow(sinLat, 6)
                + (79690.0 - 866190.0 * Math.pow(sinLat, 2) + 1730360.0 * Math.pow(sinLat, 4)
                - 945460.0 * Math.pow(sinLat, 6)) * dl2) * dl2;

        // номер зоны и условные 500 км
        double falseEasting = (zone * 10 + 5) * 100000.0;
        // y is the offset from the axial meridian, negative west of it. It is scaled by cos B and
        // by the radius plus the dl² series.
        double y = dl * Math.cos(latitude * notrad) * (semiMajor + a2 + a4 + a6
                + dlSeries * dl2);

        double sign;
        if (sinLat < 0) {
            sign = -1;
        } else {
            sign = 1;
        }

        // The ±0.5 follows the sign of the latitude, not of y, before the int cast truncates
        // toward zero.
        y = falseEasting + y + sign * 0.5;

        return (int) y;
    }

    /**
     * reset does not touch alreadySk42 or the offsets, so calling it after the assignments keeps
     * them.
     */
    public Sk42Converter(double latitude, double longitude, boolean _alreadySk42, int northingOffset, int eastingOffset) {
        this.latitude = latitude;
        this.longitude = longitude;
        alreadySk42 = _alreadySk42;

        this.northingOffset = northingOffset;
        this.eastingOffset = eastingOffset;

        // Clears every output field, so a failed calculate leaves zeros and empty strings rather
        // than stale values.
        reset();
    }
}
