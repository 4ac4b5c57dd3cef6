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
    public void convertsThroughGeolibAndBack() {
        UtmCoordinate moscow = new UtmCoordinate(55.7558, 37.6173);
        assertEquals(true, moscow.convert());
        assertEquals(37, moscow.zone);
        assertEquals("N", moscow.hemisphere);
        assertEquals(6179770, moscow.northing, 5);
        assertEquals(413225, moscow.easting, 5);
        float[] back = NDK_Gate.b((int) Math.round(moscow.northing), (int) Math.round(moscow.easting), 37, 0);
        assertEquals(55.7558, back[0], 1e-5);
        assertEquals(37.6173, back[1], 1e-5);

        UtmCoordinate lima = new UtmCoordinate(-12.0464, -77.0428);
        assertEquals(true, lima.convert());
        assertEquals(18, lima.zone);
        assertEquals("S", lima.hemisphere);
        assertEquals(8668000, lima.northing, 2000);
        back = NDK_Gate.b((int) Math.round(lima.northing), (int) Math.round(lima.easting), 18, 1);
        assertEquals(-12.0464, back[0], 1e-5);
        assertEquals(360 - 77.0428, back[1], 1e-4);
    }

    @Test
    public void refusesPositionsOutsideUtm() {
        assertFalse(new UtmCoordinate(72.5, 10).convert());
        assertFalse(new UtmCoordinate(-80.5, 10).convert());
        assertFalse(new UtmCoordinate(10, 180.5).convert());
        assertFalse(new UtmCoordinate(10, -180.5).convert());
    }
}
