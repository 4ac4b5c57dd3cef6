package caltaro.topoSK42_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geo.RotatingMarker;
import org.junit.Test;

/** The calculation rules behind the calculators Trg1, Trg2, Trg4, Trg9 and Trg7's distance line. */
public class CalculationRulesTest {

    private static RouteSegment route(int x1, int z1, int y1, int h1, int x2, int z2, int y2, int h2, int sectors) {
        RouteSegment r = new RouteSegment(x1, z1, y1, h1, x2, z2, y2, h2);
        r.sectorCount = sectors;
        r.calculate();
        return r;
    }

    @Test
    public void inverseProblemGivesDistanceDirectionAndElevation() {
        RouteSegment r = route(6000000, 7, 500000, 100, 5999900, 7, 500100, 200, 60);
        assertTrue(r.isCalculated());
        assertEquals(141, r.distance);
        assertEquals(22, r.sector);
        assertEquals(50, r.subIndex);
        assertEquals(587, r.convergence); // both heights given, through the constructor alone
        assertEquals(135.0, r.angleDegrees, 1e-9);

        r = route(6000000, 7, 500000, 9999999, 6001000, 7, 501000, 9999999, 64);
        assertEquals(1414, r.distance);
        assertEquals(800, r.angleIndex);
        assertEquals(9999999, r.convergence); // no heights, no elevation

        assertEquals(1, route(6000000, 7, 500000, 100, 6000000, 7, 500001, 100, 60).resultCode);
    }

    @Test
    public void inverseProblemReprojectsAdjacentZones() {
        // zone 60 and zone 1 are neighbours: 6 degrees of longitude apart at about 54 N
        RouteSegment r = route(6000000, 60, 500000, 9999999, 6000000, 1, 500000, 9999999, 60);
        assertTrue(r.isCalculated());
        assertEquals(392404, r.distance, 2);
        assertEquals(1459, r.angleIndex);
        // one point written in zone 7 and in zone 8 is the same point
        r = route(6167954, 7, 682778, 9999999, 6168499, 8, 304621, 9999999, 60);
        assertFalse(r.isCalculated());
        assertEquals(1, r.resultCode);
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
        GeodeticCalculator c = intersect(100, 0, 750, 0, 100, 0, 5250, 0, 60);
        assertTrue(c.isResultReady());
        assertEquals(6000499, c.resultX);
        assertEquals(500500, c.resultY);
        assertEquals(7, c.resultZone);
        assertEquals(100, c.convergenceAngle);
        assertEquals(707, c.sideLengthA);
        assertEquals(5250, c.secondCoordinate);

        c = intersect(100, 0, 750, 1, 100, 0, 750, 1, 60); // angles from the base line
        assertEquals(6000499, c.resultX);
        assertEquals(500500, c.resultY);
        assertEquals(5250, c.secondCoordinate);

        assertEquals(139, intersect(100, 50, 750, 0, 120, 30, 5250, 0, 60).convergenceAngle);
        assertEquals(999999, intersect(9999999, 0, 750, 0, 9999999, 0, 5250, 0, 60).convergenceAngle);

        c = intersect(9999999, 0, 800, 0, 9999999, 0, 5600, 0, 64);
        assertEquals(6000499, c.resultX);
        assertEquals(500500, c.resultY);
    }

    @Test
    public void forwardIntersectionRules() {
        GeodeticCalculator c = intersect(9999999, 0, 4500, 0, 9999999, 0, 1500, 0, 60);
        assertFalse(c.isResultReady());
        assertEquals(4, c.errorCode);
        // a negative angle from the base line is the same direction as the turn added to it
        c = intersect(9999999, 0, 1000, 1, 9999999, 0, -4600, 1, 60);
        GeodeticCalculator same = intersect(9999999, 0, 1000, 1, 9999999, 0, 1400, 1, 60);
        assertEquals(5900, c.secondCoordinate);
        assertEquals(same.resultX, c.resultX);
        assertEquals(same.resultY, c.resultY);
    }

    @Test
    public void resectionFromThreeLandmarks() {
        OrientationSolver s = new OrientationSolver(6000866, 7, 500500, 5999584, 7, 501956,
                5998573, 7, 499536, 1200, 1600);
        s.sectorCount = 60;
        s.solve();
        assertTrue(s.isValid());
        assertEquals(6000000, s.resultX);
        assertEquals(500000, s.resultY);
        assertEquals(7, s.lastZone);
        // the first landmark due west (a ray at 270 degrees) is left out of Y as one at 90 is
        s = new OrientationSolver(6000000, 7, 499000, 6001902, 7, 500618, 6000000, 7, 501500, 1800, 1200);
        s.sectorCount = 60;
        s.solve();
        assertTrue(s.isValid());
        assertEquals(6000000, s.resultX);
        assertEquals(500000, s.resultY);
    }

    private static RotatingMarker polar(int direction, int elevation, double angle, double elevationRad) {
        // as Trg1 sets it: direction in angleIndex, elevation in index, the station height stays baseX
        RotatingMarker p = new RotatingMarker(6000000, 7, 500000, 100);
        p.angle = angle;
        p.baseAngle = elevationRad;
        p.radius = 1000;
        p.angleIndex = direction;
        p.index = elevation;
        p.segments = 60;
        p.update();
        return p;
    }

    @Test
    public void directProblemInMilsAndDegrees() {
        RotatingMarker p = polar(1500, 0, -1, -1);
        assertEquals(6000000, p.x);
        assertEquals(501000, p.y);
        assertEquals(100, p.limit);
        assertEquals(7, p.startOffset);
        p = polar(1500, 100, -1, -1);
        assertEquals(500994, p.y);
        assertEquals(204, p.limit);
        p = polar(0, 0, Math.PI / 2, Math.toRadians(6));
        assertEquals(6000000, p.x);
        assertEquals(500994, p.y);
        assertEquals(204, p.limit);
    }
}
