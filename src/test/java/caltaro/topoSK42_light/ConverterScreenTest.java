/*
 * Exercises Activity_WGS84_to_SK42 tab by tab. converter() builds the activity and switches its
 * TabHost to the wanted tab. The tests then type into that tab's fields, press its button or call
 * its handler, and read the output fields and state labels. One point, 55.7558 and 37.6173, is
 * carried through each direction, so SK42 X 6182342, zone 7, Y 413305 and UTM 6179767 / 413224 in
 * zone 37 recur as expected values.
 */
package caltaro.topoSK42_light;

import static caltaro.topoSK42_light.Screen.TO_LIST;
import static caltaro.topoSK42_light.Screen.extras;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The converter's four tabs, started directly as a full-version screen. */
@RunWith(RobolectricTestRunner.class)
public class ConverterScreenTest {
    /**
     * Latitude and longitude as decimal degrees, read in mode 0.
     */
    static final int[] DEC = {R.id.cnvKrd_latDegre, R.id.cnvKrd_lngDegre};
    static final int[] DMS = {R.id.cnvKrd_lat2Degre, R.id.cnvKrd_lat2Min, R.id.cnvKrd_lat2Sek,
            R.id.cnvKrd_long2Degre, R.id.cnvKrd_long2Min, R.id.cnvKrd_long2Sek};
    /**
     * Tab 0 gives zone, X, Y, unlike the X, zone, Y input order of the other SK42 tabs.
     */
    static final int[] SK1 = {R.id.cnvKrd_NZ1, R.id.cnvKrd_X1, R.id.cnvKrd_Y1};
    static final int[] TAB2 = {R.id.tab2_X1, R.id.tab2_NZ1, R.id.tab2_Y1};
    /**
     * UTM northing, easting and zone in. Tab 3 shows zone, X and Y.
     */
    static final int[] TAB3 = {R.id.tab3_N, R.id.tab3_E, R.id.tab3_NZUTM};
    static final int[] TAB3_OUT = {R.id.tab3_NZ, R.id.tab3_X, R.id.tab3_Y};
    static final int[] TAB4 = {R.id.tab4_X1, R.id.tab4_NZ1, R.id.tab4_Y1};

    /**
     * Tabs 0 to 3 convert geographic to SK42, SK42 to geographic, UTM to SK42 and SK42 to UTM.
     */
    static Screen<Activity_WGS84_to_SK42> converter(int tab) {
        Screen<Activity_WGS84_to_SK42> s = new Screen<>(Activity_WGS84_to_SK42.class);
        ((TabHost) s.activity.findViewById(R.id.KrdConv_TH)).setCurrentTab(tab);
        return s;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void wgs84ToSk42DecimalAndDms() {
        Screen<Activity_WGS84_to_SK42> s = converter(0).type(DEC, "55.7558", "37.6173").click(R.id.cnvKrd_Calc);
        assertArrayEquals(new String[] {"07", "06182342", "413305"}, s.texts(SK1));
        // The label shows converted coordinates, not the typed ones; they differ from 55.7558 and
        // 37.6173 from the fifth decimal on.
        assertEquals("Lat: 55.755762  Lng: 37.619169", s.text(R.id.cnvKrd_LatLng));
        s.click(R.id.cnvKrd_WriteToList);
        assertArrayEquals(new String[] {"06182342", "07", "413305", ""}, extras(s.started(), TO_LIST));

        // 55° 45' 20.88" and 37° 37' 2.28" are 55.7558 and 37.6173, so the same SK42 point comes
        // out.
        s.select(R.id.cnvKrd_SelectMode, 1).type(DMS, "55", "45", "20.88", "37", "37", "2.28").click(R.id.cnvKrd_Calc);
        assertArrayEquals(new String[] {"07", "06182342", "413305"}, s.texts(SK1));
        assertEquals("Lat: 55° 45' 20.7488''  Lng: 37° 37' 09.0167''", s.text(R.id.cnvKrd_LatLng));

        Screen.prefs().edit().putInt("dX", 10).putInt("dY", -20).commit(); // the settings' grid offsets
        s = converter(0).type(DEC, "55.7558", "37.6173").click(R.id.cnvKrd_Calc);
        // The offsets are added: 6182342 + 10 and 413305 - 20.
        assertArrayEquals(new String[] {"07", "06182352", "413285"}, s.texts(SK1));
    }

    @Test
    public void sk42ToWgs84FromAStoredPoint() {
        Screen.store(new String[] {"M", "06182342", "07", "413305", ""});
        Screen<Activity_WGS84_to_SK42> s = converter(1).select(R.id.tab2_SelectP1, 1).click(R.id.tab2_Calc);
        // The stored X has a leading zero and is still read as 6182342.
        assertEquals("WGS84   Lat:55.755795  Lng:37.617294", s.text(R.id.tab2_labResult));
    }

    @Test
    public void utmToSk42ThroughGeolib() {
        Screen<Activity_WGS84_to_SK42> s = converter(2).type(TAB3, "6179767", "413224", "37");
        // The tab 3 handler is called with a null view rather than through a click.
        s.activity.Calculate3(null);
        assertArrayEquals(new String[] {"07", "06182342", "413305"}, s.texts(TAB3_OUT));
        s.activity.onWriteToList_Tab3(null);
        assertArrayEquals(new String[] {"06182342", "07", "413305", ""}, extras(s.started(), TO_LIST));
    }

    @Test
    public void sk42ToUtmThroughGeolib() {
        Screen<Activity_WGS84_to_SK42> s = converter(3).type(TAB4, "6182342", "7", "413305").click(R.id.tab4_Calc);
        assertEquals("UTM  N:6179767    E:413224  37N  \nLat:55.755795   Lng:37.617294", s.text(R.id.tab4_labResult));
    }

    @Test
    public void dmsSignsAndChecksAnswerWithTheirMessages() {
        Screen<Activity_WGS84_to_SK42> s = converter(0).select(R.id.cnvKrd_SelectMode, 1);
        // 0 degrees and some minutes keep the side typed
        s.type(DMS, "0", "30", "0", "0", "30", "0").click(R.id.cnvKrd_Calc);
        // 0° 30' north and east falls in zone 1, 55433 m north of the equator.
        assertArrayEquals(new String[] {"01", "00055433", "221734"}, s.texts(SK1));
        s.type(DMS, "-0", "30", "0", "-0", "30", "0").click(R.id.cnvKrd_Calc);
        // -0 keeps the minus sign for zero degrees, so the point lies south and west: zone 60 and
        // a negative X.
        assertArrayEquals(new String[] {"60", "-0055249", "778497"}, s.texts(SK1));
        // 60 minutes is out of range.
        s.type(DMS, "55", "60", "0", "37", "0", "0").click(R.id.cnvKrd_Calc);
        assertEquals(string(R.string.SelectLatit), s.text(R.id.cnvKrd_LabState));
        s.select(R.id.cnvKrd_SelectMode, 0).type(DEC, "91", "37").click(R.id.cnvKrd_Calc);
        assertEquals(string(R.string.SelectLatit), s.text(R.id.cnvKrd_LabState));
        s.type(DEC, "55", "").click(R.id.cnvKrd_Calc);
        assertEquals(string(R.string.SelectLongit), s.text(R.id.cnvKrd_LabState));
        assertEquals("", s.text(R.id.cnvKrd_X1));

        String[][] sk = {{"", "7", "413305"}, {"6182342", "61", "413305"}, {"6182342", "0", "413305"}, {"6182342", "", "413305"}};
        int[] messages = {R.string.SelectX, R.string.SelectNZ_p1, R.string.SelectNewNZ, R.string.SelectNZ};
        // Each row goes into both SK42 tabs, and both must answer with the same message: empty X,
        // zone 61, zone 0, empty zone.
        for (int i = 0; i < sk.length; i++) {
            s.type(TAB2, sk[i]).click(R.id.tab2_Calc).type(TAB4, sk[i]).click(R.id.tab4_Calc);
            assertEquals(string(messages[i]), s.text(R.id.tab2_LabState));
            assertEquals(string(messages[i]), s.text(R.id.tab4_LabState));
        }
        String[][] utm = {{"6179767", "", "37"}, {"6179767", "413224", "0"}, {"6179767", "413224", "61"}};
        messages = new int[] {R.string.SelectY, R.string.SelectNZ, R.string.SelectNZ};
        // The UTM tab checks an empty easting and zones 0 and 61, and leaves X empty.
        for (int i = 0; i < utm.length; i++) {
            s.type(TAB3, utm[i]).activity.Calculate3(null);
            assertEquals(string(messages[i]), s.text(R.id.tab3_State));
            assertEquals("", s.text(R.id.tab3_X));
        }
    }
}
