/*
 * Drives RouteSegment, GaussKrugerProjection, GeodeticCalculator and OrientationSolver directly,
 * without a screen. Each helper builds the object from integer metres, zone numbers and angle
 * units, sets how many units make a turn, runs the calculation and leaves the asserts to read the
 * public result fields. sectorCount or gridDivisions 60 means a full turn of 6000, and 64 a full
 * turn of 6400, as the 45-degree directions 750 and 800 below show.
 */
package caltaro.topoSK42_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Branches of the rules behind Trg2, Trg4 and Trg9 that their screens' tests (CalculatorScreensTest) do not reach. */
public class CalculationRulesTest {

    /**
     * The two points are X, zone, Y and height each. The scale is set before calculate() so the
     * run uses it.
     */
    private static RouteSegment route(int x1, int z1, int y1, int h1, int x2, int z2, int y2, int h2, int sectors) {
        RouteSegment r = new RouteSegment(x1, z1, y1, h1, x2, z2, y2, h2);
        r.sectorCount = sectors;
        r.calculate();
        return r;
    }

    @Test
    public void inverseProblemTakesPointsAMetreApartAsOne() {
        // Y differs by 1 m at the same X and zone, and resultCode 1 is what points too close
        // together return.
        assertEquals(1, route(6000000, 7, 500000, 100, 6000000, 7, 500001, 100, 60).resultCode);
    }

    @Test
    public void inverseProblemReprojectsAdjacentZones() {
        // one point written in zone 7 and in zone 8 is the same point
        RouteSegment r = route(6167954, 7, 682778, 9999999, 6168499, 8, 304621, 9999999, 60);
        // The two positions lie on either side of the zone 7/8 border, so they are compared after
        // reprojection.
        assertFalse(r.isCalculated());
        assertEquals(1, r.resultCode);
        // 51.5 N 0.5 W from zone 60 to zone 1 shifts by one zone: the convergence there is -2.7405 degrees (PROJ)
        GaussKrugerProjection p = new GaussKrugerProjection(5710777, 60, 673592, 1);
        p.project();
        assertEquals(-2.7405, Math.toDegrees(p.sourceConvergence + p.convergenceChange), 1e-3);
    }

    private static GeodeticCalculator intersect(int hL, int ugmL, int dirL, int splitL,
                                                int hR, int ugmR, int dirR, int splitR, int divisions) {
        GeodeticCalculator c = new GeodeticCalculator(6000000, 7, 500000, hL, ugmL, dirL, splitL,
                6000000, 7, 501000, hR, ugmR, dirR, splitR);
        c.gridDivisions = divisions;
        c.calculate();
        return c;
    }

    @Test
    public void forwardIntersectionFromTwoStations() {
        // 750 and 5250 of 6000 are 45 and 315 degrees, so the rays from Y 500000 and 501000 meet
        // 500 m north of the middle of the base. 139 lies between the heights reached from 100 m
        // at slope 50 and from 120 m at slope 30.
        assertEquals(139, intersect(100, 50, 750, 0, 120, 30, 5250, 0, 60).resultHeight);
        // With both station heights at 9999999, the result height comes back as 999999.
        assertEquals(999999, intersect(9999999, 0, 750, 0, 9999999, 0, 5250, 0, 60).resultHeight);

        // On the 6400 scale, 800 and 5600 are again 45 and 315 degrees, so the same target comes
        // out.
        GeodeticCalculator c = intersect(9999999, 0, 800, 0, 9999999, 0, 5600, 0, 64);
        assertEquals(6000499, c.resultX);
        assertEquals(500500, c.resultY);
    }

    @Test
    public void forwardIntersectionRules() {
        // a negative angle from the base line is the same direction as the turn added to it
        GeodeticCalculator c = intersect(9999999, 0, 1000, 1, 9999999, 0, -4600, 1, 60);
        GeodeticCalculator same = intersect(9999999, 0, 1000, 1, 9999999, 0, 1400, 1, 60);
        // With split 1, the right station's angle is added to its base direction back to the left
        // station, which is 4500, due west of 6000. 4500 + 1400 = 5900, and -4600 gives the same
        // 5900 once a turn of 6000 is added.
        assertEquals(5900, c.directionB);
        assertEquals(same.resultX, c.resultX);
        assertEquals(same.resultY, c.resultY);
    }

    @Test
    public void resectionFromThreeLandmarks() {
        // the first landmark due west (a ray at 270 degrees) is left out of Y as one at 90 is
        OrientationSolver s = new OrientationSolver(6000000, 7, 499000, 6001902, 7, 500618, 6000000, 7, 501500, 1800, 1200);
        s.sectorCount = 60;
        s.solve();
        assertTrue(s.isValid());
        assertEquals(6000000, s.resultX);
        assertEquals(500000, s.resultY);
    }
}
