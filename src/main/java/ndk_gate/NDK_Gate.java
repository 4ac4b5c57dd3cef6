package ndk_gate;

/** The app's native gate to the library geolib (src/main/c), loaded by Main. */
public class NDK_Gate {
    /** WGS84 latitude and longitude in degrees to UTM {northing, easting} in the longitude's zone. */
    public static native float[] wgs84ToUtm(float lat, float lon);

    /** UTM northing, easting, zone and hemisphere (0 north, 1 south) to WGS84 {latitude, longitude 0..360}. */
    public static native float[] utmToWgs84(int north, int east, int zone, int hemisphere);
}
