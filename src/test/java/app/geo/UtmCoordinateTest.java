/*
 * Checks the UTM conversion south of the equator, the round trip back, and the bounds it refuses,
 * using the native geolib library loaded once before the tests.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ndk_gate.NDK_Gate;
import org.junit.BeforeClass;
import org.junit.Test;

public class UtmCoordinateTest {
    @BeforeClass
    public static void loadGeolib() {
        System.loadLibrary("geolib"); // as Main's start does
    }

    @Test
    public void convertsSouthOfTheEquatorThroughGeolibAndBack() {
        // the north runs through the converter's UTM tabs: caltaro.topoSK42_light.ConverterScreenTest
        UtmCoordinate lima = new UtmCoordinate(-12.0464, -77.0428);
        assertEquals(true, lima.convert());
        assertEquals(18, lima.zone);
        assertEquals("S", lima.hemisphere);
        assertEquals(8668000, lima.northing, 2000);
        // Goes back through the native inverse with the metres rounded, zone 18 and hemisphere 1
        // for south.
        float[] back = NDK_Gate.utmToWgs84((int) Math.round(lima.northing), (int) Math.round(lima.easting), 18, 1);
        assertEquals(-12.0464, back[0], 1e-5);
        // Longitude comes back in 0..360, so −77.0428 returns as 282.9572.
        assertEquals(360 - 77.0428, back[1], 1e-4);
    }

    @Test
    public void refusesPositionsOutsideUtm() {
        // Each case steps past one bound: too far north, too far south, east of 180 and west of
        // −180.
        assertFalse(new UtmCoordinate(72.5, 10).convert());
        assertFalse(new UtmCoordinate(-80.5, 10).convert());
        assertFalse(new UtmCoordinate(10, 180.5).convert());
        assertFalse(new UtmCoordinate(10, -180.5).convert());
    }
}
