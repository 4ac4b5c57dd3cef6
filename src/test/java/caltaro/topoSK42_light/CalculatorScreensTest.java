/*
 * Runs the calculator activities under Robolectric through the Screen helper. A point is either
 * stored with Screen.store and picked by spinner position, where 1 is the first stored point, or
 * typed into the view ids listed in the arrays below, in array order. Each test presses calculate
 * and compares the output fields, or compares the state label with the app's string resources or
 * the FaultCod array. The write-to-list and astro buttons are checked through the extras of the
 * activity they start. scale6400 switches the angle scale from 6000 to 6400 only for screens
 * created after it, so each test builds a new Screen after calling it.
 */
package caltaro.topoSK42_light;

import static caltaro.topoSK42_light.Screen.TO_LIST;
import static caltaro.topoSK42_light.Screen.extras;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The calculators Trg1, Trg2, Trg4, Trg9 and the GPS screen Trg7, started as Main starts them. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorScreensTest {
    /**
     * Name, X, zone, Y and height, the row order Screen.store takes. The picked point then fills
     * the screen's fields.
     */
    static final String[] P = {"P", "6000000", "7", "500000", "100"};
    static final int[] TRG1_IN = {R.id.trg1_X1, R.id.trg1_NZ1, R.id.trg1_Y1, R.id.trg1_H1};
    /**
     * Direction as big and small units, slope as big and small units, then the distance.
     */
    static final int[] TRG1_DIR = {R.id.trg1_bdu, R.id.trg1_mdu, R.id.trg1_ugmesta, R.id.trg1_ugmMdU, R.id.trg1_dist};
    /**
     * In degree mode the direction becomes degrees, minutes and seconds, and the slope pair takes
     * degrees and minutes, as the 6 and 0 below show.
     */
    static final int[] TRG1_DMS = {R.id.t1_Degre, R.id.t1_Min, R.id.t1_Sek, R.id.trg1_ugmesta, R.id.trg1_ugmMdU, R.id.trg1_dist};
    /**
     * X, zone, Y and height as shown. The screen pads X to eight digits and the zone to two.
     */
    static final int[] TRG1_OUT = {R.id.trg1_X2, R.id.trg1_nz2, R.id.trg1_Y2, R.id.trg1_H2};
    static final int[] TRG2_IN = {R.id.trg2_X1, R.id.trg2_NZ1, R.id.trg2_Y1, R.id.trg2_H1,
            R.id.trg2_X2, R.id.trg2_NZ2, R.id.trg2_Y2, R.id.trg2_H2};
    /**
     * Distance, direction as big and small units, slope as text, and direction in degrees.
     */
    static final int[] TRG2_OUT = {R.id.trg2_dist, R.id.trg2_bdu, R.id.trg2_mdu, R.id.trg2_ugmesta, R.id.trg2_Grad};
    static final int[] TRG4_IN = {R.id.trg4_Xleft, R.id.trg4_NZleft, R.id.trg4_Yleft, R.id.trg4_Hleft,
            R.id.trg4_bduLeft, R.id.trg4_mduLeft, R.id.trg4_ugmLeft, R.id.trg4_ugm1mdu,
            R.id.trg4_Xright, R.id.trg4_NZright, R.id.trg4_Yright, R.id.trg4_Hright,
            R.id.trg4_bduRight, R.id.trg4_mduRight, R.id.trg4_ugmRight, R.id.trg4_ugm2mdu};
    static final int[] TRG4_OUT = {R.id.trg4_Xrez, R.id.trg4_NZrez, R.id.trg4_Yrez, R.id.trg4_Hrez};
    static final int[] TRG9_IN = {R.id.trg9_X1, R.id.trg9_NZ1, R.id.trg9_Y1, R.id.trg9_X2, R.id.trg9_NZ2, R.id.trg9_Y2,
            R.id.trg9_X3, R.id.trg9_NZ3, R.id.trg9_Y3, R.id.trg9_bdu1, R.id.trg9_mdu1, R.id.trg9_bdu2, R.id.trg9_mdu2};
    static final int[] TRG9_OUT = {R.id.trg9_Xrez, R.id.trg9_NZrez, R.id.trg9_Yrez};
    static final int[] TRG7_OUT = {R.id.trg7_x, R.id.trg7_nz, R.id.trg7_y, R.id.trg7_geoH, R.id.trg7_state};

    /**
     * Writes PrefBDU 1, which screens created afterwards show as the 6400 scale. commit() makes
     * the write visible at once.
     */
    static void scale6400() {
        Screen.prefs().edit().putInt("PrefBDU", 1).commit();
    }

    /**
     * The tests compare the state label with entries 0, 3 and 4 of this array.
     */
    static String[] fault() {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.FaultCod);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void trg1DirectProblemFromAStoredPoint() {
        Screen.store(P);
        Screen<Trg1> s = new Screen<>(Trg1.class).select(R.id.trg1_Selectpoint, 1);
        // 15-00 is a quarter turn of 6000, so the point moves 1000 m due east to Y 501000. With no
        // slope the height stays 100.
        s.type(TRG1_DIR, "15", "00", "", "", "1000").click(R.id.tgg1_BtCalculate);
        assertArrayEquals(new String[] {"06000000", "07", "501000", "100"}, s.texts(TRG1_OUT));
        // A slope of 1-00, that is 6 degrees, makes 1000 the slant distance. 1000 cos 6° is 994 m
        // east and 1000 sin 6° is 104 m up, giving 500994 and 204.
        s.type(TRG1_DIR, "15", "00", "1", "00", "1000").click(R.id.tgg1_BtCalculate);
        assertArrayEquals(new String[] {"06000000", "07", "500994", "204"}, s.texts(TRG1_OUT));
        s.click(R.id.trg1_WriteToList);
        // The list activity gets X, zone, Y and height exactly as shown on screen.
        assertArrayEquals(new String[] {"06000000", "07", "500994", "204"}, extras(s.started(), TO_LIST));
    }

    @Test
    public void trg1DegreeModeScalesAndChecks() {
        Screen<Trg1> s = new Screen<>(Trg1.class).type(TRG1_IN, "6000000", "7", "500000", "100");
        // Mode 1 reads 90 degrees as east and a slope of 6° 0', the same as 15-00 and 1-00 above,
        // so the output matches.
        s.select(R.id.trg1_Mode, 1).type(TRG1_DMS, "90", "0", "0", "6", "0", "1000").click(R.id.tgg1_BtCalculate);
        assertArrayEquals(new String[] {"06000000", "07", "500994", "204"}, s.texts(TRG1_OUT));
        s.type(TRG1_DMS, "90", "0", "0", "-6", "30", "1000").click(R.id.tgg1_BtCalculate);
        assertEquals("-13", s.text(R.id.trg1_H2)); // -6° 30' as a whole, as -1-08 mils would be
        // 360 degrees is refused as a full turn, and the outputs are cleared.
        s.type(TRG1_DMS, "360", "0", "0", "", "", "1000").click(R.id.tgg1_BtCalculate);
        assertEquals(string(R.string.SelectAzimut), s.text(R.id.trg1_LabState));
        assertEquals("", s.text(R.id.trg1_X2));

        s.select(R.id.trg1_Mode, 0).type(TRG1_DIR, "60", "00", "", "", "1000").click(R.id.tgg1_BtCalculate);
        assertEquals(string(R.string.SelectAzimut), s.text(R.id.trg1_LabState)); // 60-00 is a full turn of 6000
        // With the direction valid, an empty distance gets its own message.
        s.type(TRG1_DIR, "15", "00", "", "", "").click(R.id.tgg1_BtCalculate);
        assertEquals(string(R.string.SelectD), s.text(R.id.trg1_LabState));
        // The distance is still empty, yet zone 61 is reported first: the point's fields are
        // checked before the distance.
        s.type(TRG1_IN, "6000000", "61", "500000", "").click(R.id.tgg1_BtCalculate);
        assertEquals(string(R.string.SelectNZ_p1), s.text(R.id.trg1_LabState));
        // An empty X is reported, again ahead of the empty distance.
        s.type(TRG1_IN, "", "7", "500000", "").click(R.id.tgg1_BtCalculate);
        assertEquals(string(R.string.SelectX_p1), s.text(R.id.trg1_LabState));

        scale6400();
        s = new Screen<>(Trg1.class).type(TRG1_IN, "6000000", "7", "500000", "");
        // A screen created after scale6400 labels its ring with the 6400 scale.
        assertEquals(string(R.string.Mil6400), s.text(R.id.trg1_Ring));
        s.type(TRG1_DIR, "16", "00", "", "", "1000").click(R.id.tgg1_BtCalculate); // a quarter turn of 6400
        // No start height gives no end height.
        assertArrayEquals(new String[] {"06000000", "07", "501000", ""}, s.texts(TRG1_OUT));
    }

    @Test
    public void trg2InverseProblemBetweenStoredPoints() {
        Screen.store(P, new String[] {"Q", "5999900", "7", "500100", "200"});
        // Positions 1 and 2 pick P and Q in the order they were stored.
        Screen<Trg2> s = new Screen<>(Trg2.class).select(R.id.trg2_SelectP1, 1).select(R.id.trg2_SelectP2, 2);
        s.click(R.id.tgg2_BtCalculate);
        // Q is 100 m south and 100 m east of P. That gives a distance of sqrt(100² + 100²) = 141
        // and a bearing of 135 degrees, which is 22-50 of 6000. A 100 m rise over 141 m is about
        // 35.3 degrees, shown as 05 - 87.
        assertArrayEquals(new String[] {"141", "22", "50", "05 - 87", "135° 00' 00.00 \""}, s.texts(TRG2_OUT));
    }

    @Test
    public void trg2ZonesScalesAndChecks() {
        Screen<Trg2> s = new Screen<>(Trg2.class);
        s.type(TRG2_IN, "6000000", "60", "500000", "", "6000000", "1", "500000", "").click(R.id.tgg2_BtCalculate);
        assertEquals("392404", s.text(R.id.trg2_dist)); // 60 and 1 are neighbours
        // Zones 7 and 9 are not neighbours, so the screen asks for the points in one zone.
        s.type(TRG2_IN, "6000000", "7", "500000", "", "6000000", "9", "500000", "").click(R.id.tgg2_BtCalculate);
        assertEquals(string(R.string.InOneZone), s.text(R.id.trg4_LabState));
        // Identical points give the first FaultCod entry.
        s.type(TRG2_IN, "6000000", "7", "500000", "", "6000000", "7", "500000", "").click(R.id.tgg2_BtCalculate);
        assertEquals(fault()[0], s.text(R.id.trg4_LabState));
        // The second point's X is empty.
        s.type(TRG2_IN, "6000000", "7", "500000", "", "", "7", "500000", "").click(R.id.tgg2_BtCalculate);
        assertEquals(string(R.string.SelectX_p2), s.text(R.id.trg4_LabState));
        // Zone 61 is out of range for the first point.
        s.type(TRG2_IN, "6000000", "61", "500000", "", "6000000", "7", "500000", "").click(R.id.tgg2_BtCalculate);
        assertEquals(string(R.string.SelectNZ_p1), s.text(R.id.trg4_LabState));

        scale6400();
        s = new Screen<>(Trg2.class);
        s.type(TRG2_IN, "6000000", "7", "500000", "", "6001000", "7", "501000", "").click(R.id.tgg2_BtCalculate);
        // 1000 m north and 1000 m east gives 1414 m at 45 degrees, which is 08-00 of 6400. The
        // slope stays empty without heights.
        assertArrayEquals(new String[] {"1414", "08", "00", "", "45° 00' 00.00 \""}, s.texts(TRG2_OUT));
    }

    /**
     * These arrays are mutable: trg4BaseLineScalesAndChecks changes their zones and sets both back
     * to 7, because the other Trg4 tests read them.
     */
    static final String[] LEFT = {"6000000", "7", "500000", "100"}, RIGHT = {"6000000", "7", "501000", "100"};

    /**
     * Left direction from dir[0] and dir[1], right from dir[2] and dir[3], slopes left blank, then
     * calculate. The same screen is returned for chaining.
     */
    static Screen<Trg4> intersect(Screen<Trg4> s, String... dir) {
        return s.type(TRG4_IN, LEFT[0], LEFT[1], LEFT[2], LEFT[3], dir[0], dir[1], "", "",
                RIGHT[0], RIGHT[1], RIGHT[2], RIGHT[3], dir[2], dir[3], "", "").click(R.id.trg4_BtCalculate);
    }

    @Test
    public void trg4ForwardIntersection() {
        // 7-50 and 52-50 of 6000 are 45 and 315 degrees. The rays meet 500 m north of the base's
        // midpoint, about 707 m from each station.
        Screen<Trg4> s = intersect(new Screen<>(Trg4.class), "7", "50", "52", "50");
        assertArrayEquals(new String[] {"06000499", "07", "500500", "100"}, s.texts(TRG4_OUT));
        assertEquals("Left point - DU07-50,  707м\nRight point - DU52-50,  707м", s.text(R.id.trg4_FromPointData));
        s.click(R.id.trg4_WriteToList);
        assertArrayEquals(new String[] {"06000499", "07", "500500", "100"}, extras(s.started(), TO_LIST));
    }

    @Test
    public void trg4BaseLineScalesAndChecks() {
        // Position 1 makes both directions angles from the base line. The left angle is subtracted
        // from east (1500 - 750) and the right one added to west (4500 + 750), giving the same 750
        // and 5250 as above.
        Screen<Trg4> s = new Screen<>(Trg4.class).select(R.id.trg4_splLeft, 1).select(R.id.trg4_splRight, 1);
        intersect(s, "7", "50", "7", "50");
        assertArrayEquals(new String[] {"06000499", "07", "500500", "100"}, s.texts(TRG4_OUT));
        s.select(R.id.trg4_splLeft, 0).select(R.id.trg4_splRight, 0);
        // 45-00 from the left points west and 15-00 from the right points east: the rays run apart
        // along the base, giving entry 3.
        intersect(s, "45", "00", "15", "00");
        assertEquals(fault()[3], s.text(R.id.trg4_LabState));
        // A full turn on the left is refused.
        intersect(s, "60", "00", "52", "50");
        assertEquals(string(R.string.SelectAzimut), s.text(R.id.trg4_LabState));
        // A left direction with an empty small unit is refused.
        intersect(s, "0", "", "52", "50");
        assertEquals(string(R.string.SelectDir_Left), s.text(R.id.trg4_LabState));
        // Zones 7 and 9 are too far apart to bring into one zone.
        RIGHT[1] = "9";
        intersect(s, "7", "50", "52", "50");
        assertEquals(string(R.string.SelectNewNZ), s.text(R.id.trg4_LabState));
        LEFT[1] = "3";
        RIGHT[1] = "1";
        intersect(s, "7", "50", "52", "50");
        assertEquals(string(R.string.SelectNewNZ), s.text(R.id.trg4_LabState)); // zone 1 on the right too
        LEFT[1] = "60";
        RIGHT[1] = "1";
        intersect(s, "7", "50", "52", "50");
        assertEquals("60", s.text(R.id.trg4_NZrez)); // 60 and 1 are neighbours: the target in the left's zone
        // Puts the shared arrays back for the other tests.
        LEFT[1] = RIGHT[1] = "7";

        scale6400();
        // 8-00 and 56-00 of 6400 are the same 45 and 315 degrees, so the target matches the 6000
        // case.
        s = intersect(new Screen<>(Trg4.class), "8", "00", "56", "00");
        assertArrayEquals(new String[] {"06000499", "07", "500500", "100"}, s.texts(TRG4_OUT));
    }

    /**
     * X, zone and Y of three landmarks. resection appends the four angle fields after them.
     */
    static final String[] LANDMARKS = {"6000866", "7", "500500", "5999584", "7", "501956", "5998573", "7", "499536"};

    /**
     * Copies into 13 slots so a test can change its copy. The angles go into indexes 9 to 12.
     */
    static String[] resection(String... angles) {
        String[] in = java.util.Arrays.copyOf(LANDMARKS, 13);
        System.arraycopy(angles, 0, in, 9, 4);
        return in;
    }

    @Test
    public void trg9ResectionFromThreeLandmarks() {
        Screen.store(new String[] {"L1", "6000866", "7", "500500", ""}, new String[] {"L2", "5999584", "7", "501956", ""},
                new String[] {"L3", "5998573", "7", "499536", ""});
        Screen<Trg9> s = new Screen<>(Trg9.class).select(R.id.trg9_SelectP1, 1).select(R.id.trg9_SelectP2, 2)
                .select(R.id.trg9_SelectP3, 3);
        // 12-00 and 16-00 of 6000 are angles of 72 and 96 degrees between the landmark pairs.
        s.type(new int[] {R.id.trg9_bdu1, R.id.trg9_mdu1, R.id.trg9_bdu2, R.id.trg9_mdu2}, "12", "00", "16", "00");
        s.click(R.id.trg9_BtCalculate);
        assertArrayEquals(new String[] {"06000000", "07", "500000"}, s.texts(TRG9_OUT));
        s.click(R.id.trg9_WriteToList);
        // The list gets an empty height, since the resection gives none.
        assertArrayEquals(new String[] {"06000000", "07", "500000", ""}, extras(s.started(), TO_LIST));
    }

    @Test
    public void trg9ChecksAndTheCircle() {
        Screen<Trg9> s = new Screen<>(Trg9.class);
        // the landmarks and the point on one circle
        s.type(TRG9_IN, "6001000", "7", "501000", "6000000", "7", "502000", "5999000", "7", "501000", "7", "50", "7", "50")
                .click(R.id.trg9_BtCalculate);
        // A point on the circle through all three landmarks has no single resection, so entry 4 is
        // shown.
        assertEquals(fault()[4], s.text(R.id.trg9_LabState));
        String[] bad = resection("60", "00", "16", "00");
        s.type(TRG9_IN, bad).click(R.id.trg9_BtCalculate);
        // A full turn as the first angle is refused.
        assertEquals(string(R.string.SelectAzimut), s.text(R.id.trg9_LabState));
        bad = resection("12", "00", "16", "00");
        // Index 3 is the second landmark's X.
        bad[3] = "";
        s.type(TRG9_IN, bad).click(R.id.trg9_BtCalculate);
        assertEquals(string(R.string.SelectX), s.text(R.id.trg9_LabState));
        bad[3] = "5999584";
        // Index 7 is the third landmark's zone, and 9 is too far from 7.
        bad[7] = "9";
        s.type(TRG9_IN, bad).click(R.id.trg9_BtCalculate);
        assertEquals(string(R.string.SelectNewNZ), s.text(R.id.trg9_LabState));

        scale6400();
        // north, east and south of the point, 1000 m off: two quarter turns of 6400
        s = new Screen<>(Trg9.class).type(TRG9_IN, "6001000", "7", "500000", "6000000", "7", "501000",
                "5999000", "7", "500000", "16", "00", "16", "00");
        s.click(R.id.trg9_BtCalculate);
        // 16-00 of 6400 is 90 degrees, the angle each landmark pair makes at the point.
        assertArrayEquals(new String[] {"06000000", "07", "500000"}, s.texts(TRG9_OUT));
    }

    /**
     * Turns the GPS provider on or off and returns the shadow that the tests use to deliver fixes.
     */
    static ShadowLocationManager gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return shadowOf(lm);
    }

    /**
     * A fix on the GPS provider, stamped with the current time.
     */
    static Location fix(double lat, double lon, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void trg7PositionByGps() {
        // Granting fine location first lets Get start listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager lm = gps(true);
        Screen.store(new String[] {"T", "6183342", "7", "413305", ""});
        // Before any fix, the state shows warrn3.
        Screen<Trg7> s = new Screen<>(Trg7.class).select(R.id.trg7_SelectPoint, 1).click(R.id.trg7_Get);
        assertEquals(string(R.string.warrn3), s.text(R.id.trg7_state));
        lm.simulateLocation(fix(55.7558, 37.6173, 150));
        // Runs the location callback posted to the main looper before the fields are read.
        Screen.idle();
        // The fix converts to X 6182342 in zone 7. Height 150 passes through and the state shows
        // 1.
        assertArrayEquals(new String[] {"06182342", "07", "413305", "150", "1"}, s.texts(TRG7_OUT));
        // 55.7558 degrees is 55° 45' 20.88". trg7_Xgeo42 shows about 0.13 s less, the value the
        // converter gives for this point.
        assertEquals("55° 45' 20.8800''", s.text(R.id.trg7_geoX));
        assertEquals("55° 45' 20.7488''", s.text(R.id.trg7_Xgeo42));
        // the stored point 1000 m north
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.trg7_RezOGZ).getVisibility());
        // Stored T at 6183342 is 1000 m north of the fix, so the distance is 1000 at direction
        // 00-00.
        assertEquals("D: 1000  DU 00-00, 0° 00' 0.0 \"", s.text(R.id.trg7_RezOGZ));

        s.click(R.id.trg7_WriteToList);
        assertArrayEquals(new String[] {"06182342", "07", "413305", "150"}, extras(s.started(), TO_LIST));
        s.click(R.id.trg7_ToAstro);
        // The astro screen gets only X, zone and Y.
        assertArrayEquals(new String[] {"06182342", "07", "413305"},
                extras(s.started(), "X_to_Astro", "NZ_to_Astro", "Y_to_Astro"));
        // Runs the activity's onDestroy, after which no location listener may remain.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(s.activity);
        assertEquals(0, lm.getLocationUpdateListeners().size()); // the GPS stops with the screen
    }

    @Test
    public void trg7WithGpsOffOrNoPermission() {
        gps(false);
        // With the provider off, Get shows warrn2.
        Screen<Trg7> s = new Screen<>(Trg7.class).click(R.id.trg7_Get);
        assertEquals(string(R.string.warrn2), s.text(R.id.trg7_state));
        ShadowLocationManager lm = gps(true);
        s.click(R.id.trg7_Get);
        assertEquals("", s.text(R.id.trg7_state)); // no location permission: nothing is asked or started
        lm.simulateLocation(fix(55.7558, 37.6173, 150));
        Screen.idle();
        // No listener was registered, so the fix fills nothing.
        assertEquals("", s.text(R.id.trg7_x));
        s.click(R.id.trg7_WriteToList).click(R.id.trg7_ToAstro);
        // With no position, neither button starts an activity.
        assertNull(s.started());
    }
}
