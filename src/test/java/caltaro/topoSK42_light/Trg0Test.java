/*
 * Tests Trg0, the point list, opened either from Main's button or with a point handed over by a
 * calculator. Points are seeded into the named preferences with store, and the screen is built by
 * open. The tests then type into its fields and work rows, menus and buttons, checking both the
 * screen and the stored values. The map tests set MapService to reach each map backend, centre the
 * map on A from the context menu, then tap the centre to read coordinates back into the form.
 * maxPoints is a static on Trg0, so freeVersion restores it after every test.
 */
package caltaro.topoSK42_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The point list as Main and the calculators start it: points, checks, scheme, WGS84 input, map pages, ads. */
@RunWith(RobolectricTestRunner.class)
public class Trg0Test {
    /**
     * Compared with a refused field's ColorDrawable background.
     */
    static final int MARK = Color.argb(160, 255, 80, 80); // FieldHighlighter's mark
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);

    @After
    public void freeVersion() {
        // Some tests raise the limit, and as a static it would otherwise carry into later tests in
        // the same process.
        Trg0.maxPoints = 4;
    }

    /** Stored points as the list keeps them: name, X, zone, Y, latitude, longitude. */
    void store(Object[]... points) {
        SharedPreferences.Editor e = prefs.edit().putInt(app.getString(R.string.Points), points.length);
        // Unlike Screen.store, these points carry Lat and Lng floats and no H; the Float casts
        // need float literals in the fixtures, or they throw ClassCastException.
        for (int i = 0; i < points.length; i++)
            e.putString("Name" + i, (String) points[i][0]).putString("X" + i, (String) points[i][1])
                    .putString("Z" + i, (String) points[i][2]).putString("Y" + i, (String) points[i][3])
                    .putFloat("Lat" + i, (Float) points[i][4]).putFloat("Lng" + i, (Float) points[i][5]);
        e.commit();
    }

    /**
     * B and A lie in zone 07 with matching positions; C has no zone and a zero position.
     */
    static final Object[] B = {"B", "6182342", "07", "413305", 55.7558f, 37.6173f};
    static final Object[] A = {"A", "6183336", "07", "414299", 55.7649f, 37.6328f};
    static final Object[] C = {"C", "6181384", "", "412243", 0f, 0f};

    /** Main's "Point list" button, or a calculator's "write to list" when a point is handed over. */
    Trg0 open(String... handedOver) {
        // A real Main is built first, so the intent comes from its button or has it as context.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent intent;
        if (handedOver.length == 0) {
            main.findViewById(R.id.button0).performClick();
            intent = shadowOf(main).getNextStartedActivity();
        } else {
            // Handed-over values go under the four Screen.TO_LIST keys, in the order X, zone, Y,
            // H.
            intent = new Intent(main, Trg0.class).putExtra("X_to_List", handedOver[0])
                    .putExtra("NZ_to_List", handedOver[1]).putExtra("Y_to_List", handedOver[2]).putExtra("H_to_List", handedOver[3]);
        }
        Trg0 t = Robolectric.buildActivity(Trg0.class, intent).setup().get();
        // Drains posted work such as the list rebuild before the screen is checked.
        ShadowLooper.idleMainLooper();
        return t;
    }

    static void type(Trg0 t, String name, String x, String zone, String y) {
        t.nameInput.setText(name);
        t.xInput.setText(x);
        t.nzInput.setText(zone);
        t.yInput.setText(y);
        // H keeps whatever it holds; only the save button stores the point.
        t.findViewById(R.id.listSave).performClick();
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static String fields(Trg0 t) {
        // Pipe-joined so a whole form compares as one string; an empty form reads as four pipes.
        return text(t.nameInput) + "|" + text(t.xInput) + "|" + text(t.nzInput) + "|" + text(t.yInput) + "|" + text(t.hInput);
    }

    /** Long press on the list row of point i, then the context menu item. */
    static void contextMenu(Trg0 t, int i, int item) {
        // Child 0 is the header row with the count, so point i is child i + 1.
        t.listView.getChildAt(i + 1).performLongClick();
        // Item indices follow the menu's order; the tests use 0 to delete and 2 to show the point
        // on the map.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensEmptyFromMainAndFilledWithAHandedOverPoint() {
        Trg0 t = open();
        // Page 1 is the list, with the scheme and map pages on either side.
        assertEquals(1, t.flipper.getDisplayedChild());
        assertEquals(app.getString(R.string.Plan_Map), text(t.hintView));
        assertEquals("||||", fields(t));
        // With no points, the header row shows the empty-list message.
        assertEquals(app.getString(R.string.PointListIsEmpty), text((TextView) t.listView.getChildAt(0)));

        t = open("6182342", "07", "413305", "150");
        // A handed-over point fills X, zone, Y and H but leaves the name empty.
        assertEquals("|6182342|07|413305|150", fields(t));
    }

    @Test
    public void savesAPointWithItsWgs84PositionAndMarkerColour() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MarkerStyle", "3").commit();
        Trg0 t = open();
        t.imageSpinner.setSelection(2);
        t.hInput.setText("150");
        // The name is trimmed and its inner space becomes an underscore, giving A_B; zone 7 is
        // stored as 07.
        type(t, " A B ", "6182342", "7", "413305");

        // A successful save clears the form.
        assertEquals("||||", fields(t));
        assertEquals(1, prefs.getInt(app.getString(R.string.Points), 0));
        assertEquals("A_B 6182342 07 413305 150", prefs.getString("Name0", "") + " " + prefs.getString("X0", "") + " "
                + prefs.getString("Z0", "") + " " + prefs.getString("Y0", "") + " " + prefs.getString("H0", ""));
        // The WGS84 position is worked out from X, zone and Y when saving, to within 5e-5 degrees.
        assertEquals(55.7558, prefs.getFloat("Lat0", 0), 5e-5);
        assertEquals(37.6173, prefs.getFloat("Lng0", 0), 5e-5);
        // The image spinner's position is stored under Img.
        assertEquals(2, prefs.getInt("Img0", 0));
        ShadowLooper.idleMainLooper();
        // The header shows the list title with the count.
        assertEquals(app.getString(R.string.lab_trg0) + " - 1", text((TextView) t.listView.getChildAt(0)));
        assertEquals("Y: 07  413305", text((TextView) t.listView.getChildAt(1).findViewById(R.id.PointL_Y)));
    }

    @Test
    public void refusesBadInputMarkingTheFieldAndSavesNoMoreThanMaxPoints() {
        store(A);
        Trg0 t = open();
        // Each row pairs a bad input with its message and the field to mark: an empty name, the
        // existing name A, an empty or bare-minus X or Y, and zones 61 and 0.
        String[][] bad = {{"", "1", "", "1"}, {"A", "1", "", "1"}, {"D", "", "", "1"}, {"D", "-", "", "1"},
                {"D", "1", "", ""}, {"D", "1", "", "-"}, {"D", "1", "61", "1"}, {"D", "1", "0", "1"}};
        int[] message = {R.string.SelectName, R.string.SelectNewName, R.string.SelectX, R.string.SelectX,
                R.string.SelectY, R.string.SelectY, R.string.SelectNZ, R.string.SelectNZ};
        EditText[] atFault = {t.nameInput, t.nameInput, t.xInput, t.xInput, t.yInput, t.yInput, t.nzInput, t.nzInput};
        for (int i = 0; i < bad.length; i++) {
            type(t, bad[i][0], bad[i][1], bad[i][2], bad[i][3]);
            assertEquals(app.getString(message[i]), text(t.stateView));
            assertEquals(MARK, ((ColorDrawable) atFault[i].getBackground()).getColor());
            // A second passes so timed work from this refusal runs before the next try.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // None of the eight was saved.
        assertEquals(1, prefs.getInt(app.getString(R.string.Points), 0));

        // X over 100000000 is a negative X; no zone, no position
        type(t, "D", "100123456", "", "413305");
        // 100123456 minus 100000000 is 123456, which is stored with a minus sign.
        assertEquals("-123456", prefs.getString("X1", ""));
        assertEquals(0f, prefs.getFloat("Lat1", 1), 0);

        // the free version keeps 4 points, the full one 250
        type(t, "E", "1", "", "1");
        // With A and D stored, E and F fill the four places and G is refused.
        type(t, "F", "1", "", "1");
        type(t, "G", "1", "", "1");
        assertEquals(4, prefs.getInt(app.getString(R.string.Points), 0));
        // The raised limit takes effect in a freshly opened list.
        Trg0.maxPoints = 250;
        t = open();
        type(t, "G", "1", "", "1");
        assertEquals(5, prefs.getInt(app.getString(R.string.Points), 0));
    }

    @Test
    public void correctsATickedPointDeletesSortsAndClearsAfterConfirming() {
        store(B, A, C);
        Trg0 t = open();
        // Child 2 is A's row, the second stored point.
        t.listView.getChildAt(2).findViewById(R.id.PointL_checkBox).performClick();
        // Correct loads the ticked point into the form; H stays empty because store sets none.
        t.onClickCorrect(null);
        assertEquals("A|6183336|07|414299|", fields(t));
        // Saving under the same name overwrites A in place at index 1, so the count stays three.
        type(t, "A", "6183000", "07", "414299");
        assertEquals(3, prefs.getInt(app.getString(R.string.Points), 0));
        assertEquals("6183000", prefs.getString("X1", ""));

        contextMenu(t, 0, 0); // delete B
        // names mirrors the list; the later points shift down, so C moves from Name2 to Name1.
        assertEquals("[A, C]", t.names.toString());
        assertEquals(2, prefs.getInt(app.getString(R.string.Points), 0));
        assertEquals("C", prefs.getString("Name1", ""));

        // Two points named B with different data show whether sorting moves whole records rather
        // than just names.
        store(C, B, A, new Object[] {"B", "6181000", "", "412000", 0f, 0f});
        t = open();
        // Ticks C, the first row.
        t.listView.getChildAt(1).findViewById(R.id.PointL_checkBox).performClick();
        t.findViewById(R.id.trg_btSort).performClick();
        ShadowLooper.idleMainLooper();
        // The two Bs keep their stored order, the one with Y 413305 before the one with 412000.
        assertEquals("[A, B, B, C]", t.names.toString());
        assertEquals("414299 413305 412000 412243", prefs.getString("Y0", "") + " " + prefs.getString("Y1", "") + " "
                + prefs.getString("Y2", "") + " " + prefs.getString("Y3", "")); // each B keeps its own data
        assertFalse(((CheckBox) t.listView.getChildAt(1).findViewById(R.id.PointL_checkBox)).isChecked()); // the tick went with the sort

        // Clean first asks through a dialog.
        t.findViewById(R.id.trg_btClean).performClick();
        assertEquals(4, t.names.size()); // nothing goes before the confirmation
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Points is written as 0, not removed, hence the -1 default.
        assertEquals(0, prefs.getInt(app.getString(R.string.Points), -1));
        assertEquals(app.getString(R.string.PointListIsEmpty), text((TextView) t.listView.getChildAt(0)));
    }

    @Test
    public void schemeDrawsThePointsOnAKmGridAndSwipesTurnThePages() {
        store(B, A);
        Trg0 t = open();
        // A right-to-left swipe goes to the next page, from the list to the scheme and from the
        // scheme round to the map; a left-to-right swipe goes back.
        swipe(t, 300, 100);
        assertEquals(2, t.flipper.getDisplayedChild());
        assertEquals(app.getString(R.string.List_Plan), text(t.hintView));
        swipe(t, 300, 100);
        assertEquals(0, t.flipper.getDisplayedChild());
        assertEquals(app.getString(R.string.Map_List), text(t.hintView));
        swipe(t, 100, 300);
        assertEquals(2, t.flipper.getDisplayedChild());
        // Back from another page returns to the list instead of leaving.
        t.onBackPressed();
        assertEquals(1, t.flipper.getDisplayedChild());

        final List<String> texts = new ArrayList<>();
        final int[] dots = {0};
        // This Canvas records labels and counts circles instead of drawing, so the scheme can be
        // checked without pixels.
        t.drawView.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots[0]++;
            }
        });
        // One circle for each stored point.
        assertEquals(2, dots[0]);
        // kilometre lines round the points' centre 6183 km, 414 km, labelled by their last five digits
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("N", "S", "W", "E", "1", "2",
                "83000", "84000", "82000", "14000", "13000", "15000")));
        t.onBackPressed();
        // Back from the list page finishes the activity.
        assertTrue(t.isFinishing());
    }

    static void swipe(Trg0 t, float fromX, float toX) {
        // A down and an up go straight to the page layout's touch listener, 100 ms apart at the
        // same height; only fromX and toX differ, which sets the direction.
        long now = SystemClock.uptimeMillis();
        View.OnTouchListener swipes = shadowOf(t.imageLayout).getOnTouchListener();
        swipes.onTouch(t.imageLayout, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        swipes.onTouch(t.imageLayout, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void inputWgsFillsTheFieldsAndTheSavedPointKeepsThePosition() {
        Trg0 t = open();
        // Opens the WGS84 input dialog, whose OK turns latitude and longitude into X, zone and Y
        // in the form.
        t.list_onClickinputWGS(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputWGS_lat)).setText("55.7558");
        ((EditText) dialog.findViewById(R.id.inputWGS_lng)).setText("37.6173");
        dialog.findViewById(R.id.inputWGS_ok).performClick();
        // 55.7558, 37.6173 gives B's X, zone and Y, the reverse of the conversion checked when
        // saving.
        assertEquals("|6182342|07|413305|", fields(t));
        // Saving the converted point stores a position that matches the typed degrees.
        type(t, "P", text(t.xInput), text(t.nzInput), text(t.yInput));
        assertEquals(55.7558, prefs.getFloat("Lat0", 0), 5e-5);
        assertEquals(37.6173, prefs.getFloat("Lng0", 0), 5e-5);
    }

    @Test
    public void adsShowOnlineInTheFreeVersion() {
        // A new Trg0 is opened after each change of network state.
        MainTest.network(MainTest.WIFI);
        Trg0 t = open();
        assertEquals(View.VISIBLE, t.findViewById(R.id.trg0_ContAdMob).getVisibility());
        assertEquals("Advertisement", text((TextView) t.findViewById(R.id.trg0_adView)));
        MainTest.network(MainTest.OFFLINE);
        t = open();
        assertEquals(View.GONE, t.findViewById(R.id.trg0_ContAdMob).getVisibility());
    }

    // ---- the map page per MapService: markers, grid, Show centres A, a tap on the centre gives A's X, zone, Y

    Trg0 openMap(int service, int grid, Object[]... points) {
        // Location and storage permissions are granted so every map backend can set up fully.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store(points);
        // MapService picks the backend as these tests use it: 0 the Google map, 2 ArcGIS, 3
        // Mapbox, 4 an offline atlas.
        prefs.edit().putInt("MapService", service).putInt("MapGrid", grid).putInt(app.getString(R.string.MarkerPref), 3).commit();
        Trg0 t = open();
        // Every caller passes A last, so Show from its menu opens the map page centred on A.
        contextMenu(t, points.length - 1, 2); // Show A
        assertEquals(2, t.flipper.getDisplayedChild());
        return t;
    }

    static void tapCentre(Trg0 t, View map) {
        long now = SystemClock.uptimeMillis();
        // The centre is in view pixels, so the map must be laid out or both are 0.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // within a pixel of the map's centre
        assertEquals(6183336, Integer.parseInt(text(t.xInput)), 25);
        assertEquals("07", text(t.nzInput));
        assertEquals(414299, Integer.parseInt(text(t.yInput)), 25);
        // Coordinates picked on the map show in red.
        assertEquals(Color.RED, t.xInput.getCurrentTextColor());
    }

    @Test
    public void googleMap() {
        Trg0 t = openMap(0, 1, B, A);
        // Both points are drawn on the map.
        assertEquals(2, t.drawnCount);
        tapCentre(t, t.getSupportFragmentManager().findFragmentById(R.id.map2).getView());
        // The tap also leaves a marker at the picked place.
        assertNotNull(t.placeMarker);
    }

    @Test
    public void googleMapSetsUpWithoutLocationPermission() {
        // Unlike openMap, no permissions are granted here.
        store(B);
        prefs.edit().putInt("MapService", 0).commit();
        assertEquals(1, open().drawnCount); // only the my-location layer stays off
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void arcGisMap() {
        // C has no position, so only B and A become graphics.
        Trg0 t = openMap(2, 2, C, B, A);
        assertEquals(2, t.pointOverlay.getGraphics().size());
        // Overlay 1 holds the grid for MapGrid 2.
        GraphicsOverlay grid = t.arcMapView.getGraphicsOverlays().get(1);
        assertEquals(12, grid.getGraphics().size()); // 6 + 6 lines 2 km apart over 10 km
        tapCentre(t, t.arcMapView);
        contextMenu(t, 0, 0); // the grid's point moves up the list
        contextMenu(t, 0, 0);
        // Two deletes of the first row remove C and then B, leaving A.
        assertEquals("[A]", t.names.toString());
        int grids = 0;
        // Counts the overlays holding a grid's worth of lines.
        for (GraphicsOverlay o : t.arcMapView.getGraphicsOverlays()) if (o.getGraphics().size() == 12) grids++;
        assertEquals(1, grids); // each redraw replaces the grid
    }

    @Test
    public void mapboxMap() {
        Trg0 t = openMap(3, 1, B, A);
        final MapboxMap[] map = {null};
        t.mapboxView.getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        // Markers for B and A.
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(22, map[0].getPolylines().size()); // 11 + 11 lines 1 km apart
        tapCentre(t, t.mapboxView);
    }

    @Test
    public void offlineAtlas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(Main.class).setup(); // makes the app's folder
        File atlas = new File(Main.appFolderPath + "/OffLineMaps/a.mbtiles");
        atlas.getParentFile().mkdirs();
        // The atlas is an empty SQLite file containing only the tiles table that MBTiles readers
        // query.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(atlas, null);
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        db.close();
        // Atlas names the file inside OffLineMaps.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Atlas", "a.mbtiles").commit();
        Trg0 t = openMap(4, 1, B, A);
        org.osmdroid.views.MapView view = t.findViewById(R.id.Map2_OffAtlasMapView);
        int markers = 0, lines = 0;
        // osmdroid keeps markers and lines as overlays, so they are counted by type.
        for (Object o : view.getOverlays()) {
            if (o instanceof org.osmdroid.views.overlay.Marker) markers++;
            if (o instanceof org.osmdroid.views.overlay.Polyline) lines++;
        }
        assertEquals(2, markers);
        // Grid setting 1 gives the same 11 + 11 lines as in the Mapbox test.
        assertEquals(22, lines);
        tapCentre(t, view);
    }
}
